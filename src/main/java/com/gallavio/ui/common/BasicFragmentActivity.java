package com.gallavio.ui.common;

import android.content.Context;
import android.os.Build;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.android.ColorFilters;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A base activity which sets the context wrapper depending on some config
 * parameters and, on android versions older than 21, tints the icons
 * which are used in menus.
 */
public abstract class BasicFragmentActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so fonts apply to every
        // inflated view.
        super.attachBaseContext(getContextWithCustomFont(newBase));
    }

    private Context getContextWithCustomFont(Context base) {
        AndroidCustomization customization = new AndroidCustomization(base);
        // Wraps the context only when the customization asks for a custom font; otherwise the
        // plain context is kept.
        return customization.isUsingCustomFont()
                ? CalligraphyContextWrapper.wrap(base) : base;
    }

    public void tintMenuIcons(Menu menu) {
        // Any failure while tinting is swallowed, so the menu still shows with untinted icons.
        try {
            ColorFilters.tintMenuIcons(
                    menu, this.getResources().getColor(R.color.tint_icon_color));
        }
        catch (Exception ignore) {

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Tinting is applied only below API 21 (Lollipop).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tintMenuIcons(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
