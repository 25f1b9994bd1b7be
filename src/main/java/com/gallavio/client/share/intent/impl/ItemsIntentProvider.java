/*
 * Builds one Android send intent from the ShareItemInfo list emitted by a Single, working on the
 * computation scheduler. Every Uri goes into EXTRA_STREAM, the distinct media types decide the
 * MIME type, and an empty list gives no intent.
 */
package com.gallavio.client.share.intent.impl;

import android.content.Intent;
import android.net.Uri;

import com.gallavio.client.share.intent.ShareIntent;
import com.gallavio.functional.Optional;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ItemsIntentProvider implements IIntentProvider {

    private final Single<List<ShareItemInfo>> itemsInfo;

    public static ItemsIntentProvider with(Single<List<ShareItemInfo>> itemsInfo) {
        return new ItemsIntentProvider(itemsInfo);
    }

    protected ItemsIntentProvider(Single<List<ShareItemInfo>> itemsInfo) {
        this.itemsInfo = itemsInfo;
    }

    @Override
    public Single<Optional<ShareIntent>> getIntent() {
        return itemsInfo.observeOn(Schedulers.computation())
                .map(this::computeIntent);
    }

    private Optional<ShareIntent> computeIntent(List<ShareItemInfo> shareInfo) {
        if (shareInfo.isEmpty()) {
            return Optional.empty();
        } else {
            List<Uri> uris = new ArrayList<>();
            List<String> mediaTypes = new ArrayList<>();
            for (ShareItemInfo item : shareInfo) {
                uris.add(item.getUri());
                // Media types are collected without duplicates, so several items of one type still
                // count as a single type.
                if (!mediaTypes.contains(item.getMediaType())) {
                    mediaTypes.add(item.getMediaType());
                }
            }
            if (uris.isEmpty() || mediaTypes.isEmpty()) {
                return Optional.empty();
            }

            Intent share = new Intent();
            if (uris.size() > 1) {
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                // The extra takes an ArrayList of Parcelables, so the Uris are copied into one.
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList(uris));
            } else {
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            if (mediaTypes.size() > 1) {
                share.setType(getMultipleMimeType());
            } else {
                share.setType(inferMimeTypeFrom(mediaTypes.get(0)));
            }

            return Optional.of(new ShareIntent(share));
        }
    }

    /**
     * Any media type other than picture, video or audio falls back to text/plain.
     */
    private String inferMimeTypeFrom(String mediaType) {
        switch (mediaType) {
            case "picture": return "image/*";
            case "video": return "video/*";
            case "audio": return "audio/*";
            default: return "text/plain";
        }
    }

    private String getMultipleMimeType() {
        return "*/*";
    }
}
