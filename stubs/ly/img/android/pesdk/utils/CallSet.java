// Stand-in for the photo editor SDK (img.ly): CallSet.
package ly.img.android.pesdk.utils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/** A set of callees that can be iterated while others add or remove entries. */
public class CallSet<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    public void add(T item) {
        items.addIfAbsent(item);
    }

    public void remove(T item) {
        items.remove(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
