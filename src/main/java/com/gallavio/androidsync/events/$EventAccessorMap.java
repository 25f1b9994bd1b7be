/*
 * Exposes a shared event-accessor map and, when this class is first initialized, forces the
 * per-module accessor map classes of the photo editor library and of the app's photoedit package
 * to initialize. classAccessorsMap holds the very map object of
 * ly.img.android.events.$EventAccessorMap, not a copy, so both names see the same entries.
 */
package com.gallavio.androidsync.events;

import java.util.HashMap;

public final class $EventAccessorMap {
  /**
   * Field initializers run before the static block below, so this reference is already set when
   * the size() calls execute.
   */
  public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

  static {
    // Forces each module's accessor map class to be loaded and initialized.
    ly.img.android.pesdk.backend.overlay.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.text.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.filter.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.text_design.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.overlay.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.transform.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.brush.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.frame.events.$EventAccessorMap.classAccessorsMap.size();
    // This class was already initialized by the field initializer above, so here the call only
    // reads the size.
    ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.focus.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.frame.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.text_design.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.brush.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.camera.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
    // The app's own photoedit module is triggered the same way as the library modules; each size()
    // result is discarded, since only the static field access that causes class initialization
    // matters.
    com.gallavio.photoedit.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.sticker.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.backend.sticker.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.filter.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.focus.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.text.events.$EventAccessorMap.classAccessorsMap.size();
    ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
  }
}
