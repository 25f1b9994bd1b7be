/*
 * CastControllerDialogHelper asks for the controller anew on each click and callback, and passes
 * updatePlayPauseState the controller's current getPlayerState value.
 */
package com.gallavio.android.cast;

import android.os.Bundle;
import android.view.View;

import com.gallavio.android.cast.chromecast.ChromecastController;

/**
 * The cast route controller dialog as CastControllerDialogHelper sees it: the cast controller it
 * shows, the placeholder image of a media type, and the updates of the shown metadata and
 * play state.
 */
public interface RouteControllerDialogInterface {

    ChromecastController getCastController();

    /**
     * The drawable shown while the media has no image, or 0 / -1 for none.
     */
    int getCorrectPlaceholderByType(int type);

    View onCreateMediaControlView(Bundle savedState);

    void updateMetadata();

    void updatePlayPauseState(int state);
}
