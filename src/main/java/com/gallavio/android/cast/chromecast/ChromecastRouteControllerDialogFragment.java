/*
 * A dialog fragment that supplies the Chromecast controller dialog with volume control enabled. It
 * keeps a reference to that dialog so it can hide it while the base class handles a configuration
 * change and show it again afterwards.
 */
package com.gallavio.android.cast.chromecast;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class ChromecastRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
    private ChromecastMediaRouteControllerDialog chromecastMediaRouteController;

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(final Context context, Bundle savedInstanceState) {
        chromecastMediaRouteController = new ChromecastMediaRouteControllerDialog(context);
        chromecastMediaRouteController.setVolumeControlEnabled(true);
        return chromecastMediaRouteController;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // This uses the field set in onCreateControllerDialog, so that method must have run before
        // any configuration change arrives.
        chromecastMediaRouteController.hide();
        super.onConfigurationChanged(configuration);
        chromecastMediaRouteController.show();
    }
}
