/*
 * Implements navigation by handing each intent straight to the given context, activity or
 * fragment, which starts it; nothing is kept between calls.
 */
package com.gallavio.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class NavigationManager implements INavigationManager {
    @Override
    public void startActivity(Context context, Class<?> activity) {
        // Builds an explicit intent for the class with no extras, so the opened screen receives no
        // parameters.
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
