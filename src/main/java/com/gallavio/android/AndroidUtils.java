/*
 * Stateless Android helpers: density conversions between dip and pixels, color adjustment, boxing
 * of long arrays, rewriting a browser user agent into its mobile form, and looking up the status
 * bar height. The only shared state is the public static iconColorFilter. The two icon filter
 * methods read it, so it must be assigned before either of them has any effect.
 */
package com.gallavio.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import com.gallavio.util.FileAdapter;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AndroidUtils {

    private static final String TAG_LOG = "AndroidUtils";

    public static int dipToPx(int dip, Context context) {
        return dipToPx(dip, context.getResources());
    }

    public static int pxToDip(int px, Context context) {
        return pxToDip(px, context.getResources());
    }

    public static int dipToPx(int dip, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;
        // The cast truncates toward zero: 3 dip at density 1.5 gives 4.5, which becomes 4 px.
        return (int) (dip * scale);
    }

    public static float dipToPx(float dip, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;
        return (dip * scale);
    }

    public static int pxToDip(int px, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;
        // The result is truncated: 25 px at density 2.0 gives 12 dip, not 12.5.
        return (int) (px / scale);
    }

    public static float pxToDip(float px, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;
        return (px / scale);
    }

    public static String getPrivateDataDirectory() {
        // Builds a path under external storage ending in Android/data and a fixed package name,
        // joined with FileAdapter's separator.
        StringBuffer dir = new StringBuffer(Environment.getExternalStorageDirectory().toString());
        dir.append(FileAdapter.getFileSeparator()).append("Android");
        dir.append(FileAdapter.getFileSeparator()).append("data");
        dir.append(FileAdapter.getFileSeparator()).append("com.example.syncapp");
        return dir.toString();
    }

    /**
     * A null array yields null. Null elements become valueForNull, so {1, null} with -1 gives {1,
     * -1}.
     */
    public static long [] toPrimitive(final Long [] array, long valueForNull) {
        if (array == null) {
            return null;
        }

        final long [] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            Long b = array[i];
            result[i] = (b == null ? valueForNull : b.longValue());
        }

        return result;
    }

    public static Long [] toObject(final long [] array) {
        if (array == null) {
            return null;
        } else {
            final Long[] result = new Long[array.length];
            for (int i = 0; i < array.length; i++) {
                result[i] = array[i];
            }
            return result;
        }
    }

    /**
     * Shared by all callers. While it is null, both icon filter methods return without touching
     * the drawable.
     */
    public static LightingColorFilter iconColorFilter = null;

    public static void setIconColorFilter(Drawable drawable) {
        if (drawable == null || iconColorFilter == null) {
            return;
        }
        drawable.setColorFilter(iconColorFilter);
    }

    public static void clearIconColorFilter(Drawable drawable) {
        if (drawable == null || iconColorFilter == null) {
            return;
        }
        // Clearing is also skipped while no filter is set, so a drawable tinted earlier keeps its
        // filter after the field is reset to null.
        drawable.clearColorFilter();
    }

    public static int darkenColor(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value (brightness) channel is scaled. A value of 1.0 becomes 0.8, and hue and
        // saturation stay as they were.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public static int getColorWithAlpha(int color, float alpha) {
        int alpha_comp = Color.alpha(color);
        // The existing alpha is multiplied, not replaced: alpha 200 with factor 0.5 gives 100.
        alpha_comp  = Math.round(alpha_comp * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha_comp, r, g, b);
    }

    public static String createMobileUserAgent(String ua) {
        int mobileInsertIndex = -1;
        // Chrome takes precedence over Version. The +1 skips the slash after the token, so the
        // insertion point is the first space after the version number: "Chrome/90.0 Safari/537"
        // becomes "Chrome/90.0 Mobile Safari/537".
        if (ua.contains("Chrome")) {
            String chrome = "Chrome";
            mobileInsertIndex = ua.indexOf(" ", ua.indexOf(chrome) + chrome.length() + 1);
        } else if (ua.contains("Version")) {
            String version = "Version";
            mobileInsertIndex = ua.indexOf(" ", ua.indexOf(version) + version.length() + 1);
        }
        // If no space follows the token, indexOf gives -1 and the string is returned unchanged. It
        // is also unchanged when "Mobile" already appears after the insertion point.
        if (mobileInsertIndex != -1 && !ua.substring(mobileInsertIndex).contains("Mobile")) {
            return ua.substring(0, mobileInsertIndex) + " Mobile" + ua.substring(mobileInsertIndex);
        }
        return ua;
    }

    public static Vector<Long> convertLongArray(long[] array){
        // The array must be non-null. The vector is presized to its length and keeps element
        // order.
        Vector<Long> items = new Vector<Long>(array.length);
        for (int i = 0; i < array.length; i++){
            items.add(array[i]);
        }
        return items;
    }

    public static List<Long> convertLongArrayToList(long[] array){
        List<Long> items = new ArrayList<Long>(array.length);
        for (long l : array){
            items.add(l);
        }
        return items;
    }

    public static int getStatusBarHeight(Resources resources) {
        int result = 0;

        try {
            // Looks up the platform's dimension by name. The result stays 0 when the identifier is
            // not found or the lookup throws.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "unable to find status bar height, returning 0");
        }
        return result;
    }

    public static void setBackgroundDrawable(View view, Drawable drawable){
        view.setBackground(drawable);
    }
}
