/*
 * Plugs a custom button into the media route action: the provider builds a
 * ChromecastMediaRouteButton wherever the stock route button would be created.
 */
package com.gallavio.android.cast.chromecast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

public class ChromecastMediaRouteActionProvider extends MediaRouteActionProvider {

    public ChromecastMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        return new ChromecastMediaRouteButton(getContext());
    }
}
