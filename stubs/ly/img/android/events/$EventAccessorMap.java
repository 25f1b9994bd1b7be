// Stand-in for the photo editor SDK (img.ly): event accessor map.
package ly.img.android.events;

import java.util.HashMap;

/** Maps a listener class to its generated event set class; the stand-in modules add no entries. */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();
}
