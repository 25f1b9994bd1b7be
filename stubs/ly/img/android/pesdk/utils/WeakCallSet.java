// Stand-in for the photo editor SDK (img.ly): WeakCallSet.
package ly.img.android.pesdk.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A set of callees held through weak references, so a listener that is gone drops out by itself. */
public class WeakCallSet<T> implements Iterable<T> {
    private final List<WeakReference<T>> items = new ArrayList<>();

    public synchronized void add(Object item) {
        remove(item);
        items.add(new WeakReference<>((T) item));
    }

    public synchronized void remove(Object item) {
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            T t = it.next().get();
            if (t == null || t == item) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        List<T> alive = new ArrayList<>();
        for (WeakReference<T> ref : items) {
            T t = ref.get();
            if (t != null) {
                alive.add(t);
            }
        }
        return alive.iterator();
    }
}
