// Stand-in for the photo editor SDK (img.ly): event accessor map of backend.sticker.
package ly.img.android.pesdk.backend.sticker.events;

import java.util.HashMap;

/** The module shares the one map of ly.img.android.events and adds no entries to it. */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
}
