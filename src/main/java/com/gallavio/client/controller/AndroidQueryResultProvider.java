/*
 * Android QueryResultProvider that can travel in a Parcel and turns its filters into a media
 * query. writeToParcel and the Parcel constructor must write and read fields in exactly the same
 * order. A missing folder or label is written as -1 and a missing service as the NO_SERVICE
 * marker. provideQueryResult gets a MediaOrderedView from the subclass's provide, queries the id
 * and media type columns with every filter, and moves the cursor to the stored item id.
 */
package com.gallavio.client.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavio.client.services.Service;
import com.gallavio.client.source.Folder;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.platform.util.AndroidDataUtils;
import com.gallavio.storage.QueryResult;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;

/**
 * Android IQueryResultProvider
 */
public abstract class AndroidQueryResultProvider extends QueryResultProvider implements Parcelable {

    /**
     * Marker written when there is no service filter; reading it back, or an empty name, leaves
     * the service filter unset.
     */
    private final String NO_SERVICE = "NO_SERVICE";

    public AndroidQueryResultProvider() {
    }

    public AndroidQueryResultProvider(Parcel in) {
        setItemId(in.readLong());
        setSearchStringFilter(in.readString());
        setSearchFilter(in.readString());

        // The folder name is read only after a real id, matching writeToParcel, which writes the
        // name only when a folder is set.
        Long folderId = in.readLong();
        if (folderId != -1) {
            setFolderFilter(new Folder(folderId, in.readString()));
        }

        Long labelId = in.readLong();
        if (labelId != -1) {
            // Only the label id crosses the parcel; the label is looked up again by id in the
            // Controller's Labels.
            setLabelFilter(Controller.getInstance().getLabels().getLabel(labelId));
        }

        String serviceName = in.readString();
        if (StringUtil.isNotNullNorEmpty(serviceName) &&
            !serviceName.equals(NO_SERVICE))
        {
            Service service = new Service();
            service.setServiceName(serviceName);
            setServiceFilter(service);
        }
        setMediaTypeFilter(in.readString());

        // The flags go through writeValue and readValue and are cast back to Boolean, in the same
        // order as writeToParcel.
        setFavoriteSelectionNeeded((Boolean)in.readValue(null));
        setFileExtensionFilter(in.readString());
        setSearchByShared((Boolean)in.readValue(null));
        setArtistFilter(in.readString());
        setLocalOnly((Boolean)in.readValue(null));
        setAlreadyUploaded((Boolean)in.readValue(null));
    }

    @Override
    public QueryResult provideQueryResult(Object source) {
        QueryResult result = null;

        MediaOrderedView ov = provide(source);

        try {
            result = ov.getItems(getProjection(), null, null, getLabelFilter(), getFolderFilter(), getServiceFilter(),
                    getSearchStringFilter(), getSearchFilter(),
                    getMediaTypeFilter(), isFavoriteSelectionNeeded(), getFileExtensionFilter(), isSearchByShared(),
                    getArtistFilter(), isLocalOnly(), getDateRangeFilter(), isAlreadyUploaded());
            // Assumes a cursor-backed result and positions its cursor at the row for getItemId.
            AndroidDataUtils.seekId(((CursorQueryResult)result).getCursor(), getItemId());
        } catch (IOException e) {
            // If getItems throws, the error is logged and result stays null.
            Log.error(e.getMessage());
        }

        return result;
    }

    private String[] getProjection() {
        // Only these two columns are requested from the ordered view.
        return new String[] { "id", "media_type" };
    }

    @Override
    public void writeToParcel(Parcel writeTo, int flags) {
        writeTo.writeLong(getItemId());
        writeTo.writeString(getSearchStringFilter());
        writeTo.writeString(getSearchFilter());

        if(getFolderFilter() != null){
            writeTo.writeLong(getFolderFilter().getId());
            writeTo.writeString(getFolderFilter().getName());
        }else{
            writeTo.writeLong(-1);
        }
        if(getLabelFilter() != null){
            writeTo.writeLong(getLabelFilter().getId());
        }else{
            writeTo.writeLong(-1);
        }
        if (getServiceFilter() != null) {
            writeTo.writeString(getServiceFilter().getServiceName());
        } else {
            writeTo.writeString(NO_SERVICE);
        }
        writeTo.writeString(getMediaTypeFilter());

        writeTo.writeValue(isFavoriteSelectionNeeded());
        writeTo.writeString(getFileExtensionFilter());
        writeTo.writeValue(isSearchByShared());
        writeTo.writeString(getArtistFilter());
        writeTo.writeValue(isLocalOnly());
        writeTo.writeValue(isAlreadyUploaded());
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are flattened, so the flags are 0.
        return 0;
    }
}
