/*
 * A media route button that tints its remote indicator with the theme's
 * gallavioMediaRouteButtonColor. The tint is applied each time a non-null indicator drawable is
 * set, after the base class has stored that drawable.
 */
package com.gallavio.android.cast.chromecast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

import be.basecompany.basecloud.R;

public class ChromecastMediaRouteButton extends MediaRouteButton {

    public ChromecastMediaRouteButton(Context context) {
        super(context);
    }

    @Override
    public void setRemoteIndicatorDrawable(Drawable drawable) {
        super.setRemoteIndicatorDrawable(drawable);
        // A null drawable still goes to the base class but gets no tint, because there is nothing
        // to tint.
        if (drawable == null) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        // If the theme does not define gallavioMediaRouteButtonColor, the drawable keeps its own
        // colors.
        if (getContext().getTheme().resolveAttribute(R.attr.gallavioMediaRouteButtonColor, typedValue, true)) {
            DrawableCompat.setTint(drawable, typedValue.data);
        }
    }
}
