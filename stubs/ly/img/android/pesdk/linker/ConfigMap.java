// Stand-in for the photo editor SDK (img.ly): ConfigMap.
package ly.img.android.pesdk.linker;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

/** Configuration items by id; adding an item with a known id replaces the old one. */
public class ConfigMap<T extends AbstractIdItem> {
    private final HashMap<String, T> items = new HashMap<>();

    public ConfigMap(Class<T> itemClass) {
    }

    public synchronized void add(T item) {
        items.put(item.getId(), item);
    }

    public synchronized T get(String id) {
        return items.get(id);
    }
}
