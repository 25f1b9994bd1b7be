// Stand-in for the photo editor SDK (img.ly): DataSourceIdItemList.
package ly.img.android.pesdk.ui.utils;

import android.os.Parcel;

import ly.img.android.pesdk.utils.DataSourceArrayList;

/** A picker list of items known by id. */
public class DataSourceIdItemList<T> extends DataSourceArrayList<T> {
    /** Reads a list written with Parcel.writeList. */
    public static <T> DataSourceIdItemList<T> createTypedDataSourceIdItemList(Parcel in, ClassLoader classLoader) {
        DataSourceIdItemList<T> list = new DataSourceIdItemList<>();
        in.readList(list, classLoader);
        return list;
    }
}
