package com.gallavio.android.activities;

import androidx.fragment.app.Fragment;

/**
 * Creates the fragments (tabs) of a screen by id, each with a stable tag.
 */
public interface FragmentGenerator {

    Fragment createFragment(int fragmentId);

    String getFragmentTag(int fragmentId);
}
