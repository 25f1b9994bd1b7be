/*
 * Declares how screens are opened: by target class, by a ready-made intent, or for a result from
 * an activity or a fragment, matched later by a request code.
 */
package com.gallavio.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface INavigationManager {
    @Deprecated
    void startActivity(Context context, Class<?> activity);

    void startActivityForResult(Activity activity, Intent intent, int requestCode);

    void startActivityForResult(Fragment fragment, Intent intent, int requestCode);

    void startActivity(Context context, Intent intent);
}
