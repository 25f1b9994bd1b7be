// Stand-in for the photo editor SDK (img.ly): DataSourceArrayList.
package ly.img.android.pesdk.utils;

import java.util.ArrayList;
import java.util.Collection;

/** A list that backs a picker. */
public class DataSourceArrayList<T> extends ArrayList<T> {
    /** Replaces the whole content. */
    public void set(Collection<? extends T> items) {
        clear();
        addAll(items);
    }
}
