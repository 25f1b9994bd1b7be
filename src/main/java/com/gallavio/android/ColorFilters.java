/*
 * Supplies color filters and drawable tinting for the UI. A lazily created singleton keeps the
 * application context, which it needs only to resolve the accent color into a filter that is built
 * on first use and then reused. The static helpers need no instance: they build plain color
 * filters, or tint menu icons and other drawables by wrapping them with DrawableCompat and
 * applying a tint in SRC_IN mode.
 */
package com.gallavio.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import be.basecompany.basecloud.R;

public class ColorFilters {

    private static final ColorMatrix desaturateMatrix = new ColorMatrix();

    static {
        // Saturation 0 maps every color to its gray value.
        desaturateMatrix.setSaturation(0f);
    }

    private static ColorFilters instance;

    private ColorFilters() {
        // Singleton, use getInstance()
    }

    private ColorFilter accentColorFilter;
    private Context context;

    /**
     * Only the first call stores a context. Later calls ignore their argument and return the same
     * instance.
     */
    public static ColorFilters getInstance(@NonNull Context context) {

        if (instance == null) {
            instance = new ColorFilters();
            // The application context is stored rather than the caller's, so the singleton does
            // not hold on to an activity.
            instance.setContext(context.getApplicationContext());
        }

        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * A new filter is built on each call, unlike the cached accent filter.
     */
    public static ColorFilter getColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public ColorFilter getAccentColorFilter() {
        // The accent color is read from resources once. Later calls return the cached filter.
        if (accentColorFilter == null) {
            int color = ResourcesCompat.getColor(context.getResources(), R.color.accent, null);
            accentColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return accentColorFilter;
    }

    public static void tintMenuIcons(Menu menu, int tintColor) {

        // A null menu is ignored.
        if (menu == null)
            return;

        int len = menu.size();
        for (int i = 0; i < len; i++) {
            MenuItem menuItem = menu.getItem(i);
            tintMenuIcon(menuItem, tintColor);
        }
    }

    public static void tintMenuIcon(MenuItem menuItem, int tintColor) {

        if (menuItem == null)
            return;

        Drawable drawable = menuItem.getIcon();
        // Items without an icon are left unchanged.
        if (drawable == null)
            return;

        // Mutate and tint the drawable
        Drawable tintedDrawable = tintDrawable(drawable.mutate(), tintColor);

        // Set the drawable
        menuItem.setIcon(tintedDrawable);

        DrawableCompat.unwrap(drawable);
    }


    @NonNull
    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        // The wrapped drawable may be a different object from the argument, so callers must use
        // the returned value.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, tintColor);
        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
        return wrapDrawable;
    }

    public static void tintIds(Context context, int color, int... ids) {

        Resources resources = context.getResources();

        for (int id : ids) {
            // The cast requires each id to resolve to a bitmap drawable; any other drawable type
            // throws ClassCastException.
            BitmapDrawable icon = (BitmapDrawable) ResourcesCompat.getDrawable(resources, id, null);
            tintDrawable(icon, color);
        }
    }
}
