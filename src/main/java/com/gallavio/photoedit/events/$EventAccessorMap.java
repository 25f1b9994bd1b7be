/*
 * Exposes one class-to-class map shared with the library's event package. It also makes sure the
 * event accessor classes of every listed editor module are initialized together with this class.
 */
package com.gallavio.photoedit.events;

import java.util.HashMap;

public final class $EventAccessorMap {
    /**
     * The field holds a reference to the library's own map object, so reading it here reads that
     * same instance.
     */
    public static final HashMap<Class<?>,  Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        // Reading a static field of each class triggers that class's static initialization under
        // Java rules. The size() results are discarded; only the initialization side effect
        // matters.
        ly.img.android.pesdk.ui.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.text.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.text_design.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.transform.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.frame.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.camera.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.all.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.brush.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.adjustment.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.focus.events.$EventAccessorMap.classAccessorsMap.size();
        // This line touches the same map that the field above refers to, which is already
        // initialized by this point.
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.filter.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.ui.sticker.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.focus.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text_design.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.text.events.$EventAccessorMap.classAccessorsMap.size();
    }
}
