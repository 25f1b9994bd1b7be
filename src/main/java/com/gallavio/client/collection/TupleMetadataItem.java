/*
 * Exposes one storage tuple as a MetadataItem, looking up each column by name on every call. Every
 * getter throws if its column is absent from the tuple. Name, owner and native folder give null
 * for an undefined value, and size gives 0. The dates, origin, remote URL and media type use the
 * plain tuple getters, so an undefined value there is handled by the tuple itself.
 */
package com.gallavio.client.collection;

import com.gallavio.storage.Tuple;

public class TupleMetadataItem implements MetadataItem {

    /**
     * Shared with the picture and video subclasses, which read their extra columns from it.
     */
    protected final Tuple tuple;

    public TupleMetadataItem(Tuple tuple) {
        this.tuple = tuple;
    }

    @Deprecated
    public Tuple getTuple() {
        return tuple;
    }

    @Override
    public String getName() {
        int col = tuple.getColIndexOrThrow("name");
        String result = tuple.getStringFieldOrNullIfUndefined(col);

        return result;
    }

    @Override
    public long getSize() {
        int col = tuple.getColIndexOrThrow("size");
        // Defaults to 0 so that the size row is skipped for items without a size.
        long size = tuple.getLongFieldOrDefault(col, 0L);

        return size;
    }

    @Override
    public long getLastModificationDate() {
        int col = tuple.getColIndexOrThrow("modification_date");
        long result = tuple.getLongField(col);

        return result;
    }

    @Override
    public long getCreationDate() {
        int col = tuple.getColIndexOrThrow("creation_date");
        long result = tuple.getLongField(col);

        return result;
    }

    @Override
    public String getOrigin() {
        int col = tuple.getColIndexOrThrow("origin");
        String result = tuple.getStringField(col);

        return result;
    }

    @Override
    public String getRemoteUrl() {
        int col = tuple.getColIndexOrThrow("item_remote_url");
        String result = tuple.getStringField(col);

        return result;
    }

    @Override
    public String getMediaType() {
        int col = tuple.getColIndexOrThrow("media_type");
        // Its value drives the switch in MetadataItemInfoFactory and the plugin lookup in
        // MetadataItemDownloader.
        String result = tuple.getStringField(col);

        return result;
    }

    @Override
    public String getOwner() {
        int col = tuple.getColIndexOrThrow("owner");
        String result = tuple.getStringFieldOrNullIfUndefined(col);

        return result;
    }

    @Override
    public String getNativeFolderName() {
        int col = tuple.getColIndexOrThrow("native_folder_name");
        String result = tuple.getStringFieldOrNullIfUndefined(col);

        return result;
    }

}
