/*
 * Applies bundled font files from the app's assets to views. Typefaces are loaded once per asset
 * path and kept in a static cache, and the toolbar title gets the custom title font only when the
 * controller's customization turns that on.
 */
package com.gallavio.platform.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;

import java.util.Hashtable;

public class FontUtils {

    public static final String CUSTOM_FONT_PATH = "customFont.ttf";
    public static final String CUSTOM_TITLE_FONT_PATH = "customTitleFont.ttf";

    private static final String TAG_LOG = "FontUtils";

    /**
     * Keyed by asset path; Hashtable's synchronized methods keep concurrent lookups from
     * corrupting the map.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(String path, Context context) {
        Typeface typeface = fontCache.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                // A failed load returns null and is not cached, so the next call for that path
                // tries the asset again.
                return null;
            }
            fontCache.put(path, typeface);
        }

        return typeface;
    }

    public static void setToolbarCustomFont(Toolbar toolbar, Context context) {
        if (toolbar == null) {
            return;
        }

        Controller controller = Controller.getInstance();
        if (!controller.getCustomization().isUsingCustomTitleFont()) {
            return;
        }

        Log.debug(TAG_LOG, "ToolBar custom font is used.");
        TextView toolbarTitle = null;
        // The first TextView child found is taken as the title.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if(child instanceof TextView) {
                toolbarTitle = (TextView)child;
                Log.error(TAG_LOG, "found textview!");
                break;
            }
        }
        if (toolbarTitle != null) {
            final Typeface typeface = FontUtils.getTypeface(CUSTOM_TITLE_FONT_PATH, context);
            final TextView finalToolbarTitle = toolbarTitle;
            // Posting runs setTypeface later on the toolbar's UI thread message queue rather than
            // during this call.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    finalToolbarTitle.setTypeface(typeface);
                }
            });
        } else {
            Log.info(TAG_LOG, "unable to find textview in title, not applying custom font");
        }
    }
}
