/*
 * Plays a montage for a label or an ad hoc list of item ids, and receives activity results passed
 * through from the host activity.
 */
package com.gallavio.client.controller;

import android.content.Intent;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;

import java.util.List;

public interface IMontagePlayer {

    boolean playAdHoc(List<Long> ids, RefreshablePlugin refreshablePlugin);
    void play(Label label);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
