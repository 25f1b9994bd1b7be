/*
 * Gives the family view base class its thumbnails grid controller: a new documents controller
 * bound to this view and to the shared Controller instance.
 */
package com.gallavio.android.activities.view;

import com.gallavio.android.activities.AndroidFamilyView;
import com.gallavio.android.controller.AndroidFamilyDocsViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ThumbnailsGridViewController;

/**
 * The documents tab of the family hub: the files shared in the family.
 */
public class AndroidDocsFamilyView extends AndroidFamilyView {

    @Override
    protected ThumbnailsGridViewController createController() {
        return new AndroidFamilyDocsViewController(this, Controller.getInstance());
    }
}
