/*
 * Gives the family view base class its thumbnails grid controller: a gallery controller bound to
 * this view, created anew on each call.
 */
package com.gallavio.android.activities.view;

import com.gallavio.android.activities.AndroidFamilyView;
import com.gallavio.android.controller.AndroidFamilyGalleryViewController;
import com.gallavio.client.controller.ThumbnailsGridViewController;

/**
 * The gallery tab of the family hub: the pictures and videos shared in the family.
 */
public class AndroidGalleryFamilyView extends AndroidFamilyView {

    @Override
    protected ThumbnailsGridViewController createController() {
        return new AndroidFamilyGalleryViewController(this);
    }
}
