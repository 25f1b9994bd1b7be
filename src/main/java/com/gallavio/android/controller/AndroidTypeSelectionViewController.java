/*
 * Maps search types of the shared type selection view to Android drawable ids for their icons.
 */
package com.gallavio.android.controller;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.TypeSelectionViewController;

/**
 * Provides the icons for the type selection view
 */
public class AndroidTypeSelectionViewController extends TypeSelectionViewController {

    @Override
    protected int getIconId(Type type) {
        // Any type without a case below falls through and keeps -1 as its icon id.
        int iconId = -1;

        switch (type) {
            case VIDEO:
                iconId = R.drawable.search_videos;
                break;
            case FAVORITE:
                iconId = R.drawable.search_favourites;
                break;
            case SHARED:
                iconId = R.drawable.search_shared;
                break;
        }

        return iconId;
    }

}
