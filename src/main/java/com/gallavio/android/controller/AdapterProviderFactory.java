/*
 * Maps a provider type string to the AdapterProvider that builds the matching labels or albums
 * adapter.
 */
package com.gallavio.android.controller;

public class AdapterProviderFactory {

    public static final String PROVIDER_LABELS_SQUARE = "LABELS_GRID";
    public static final String PROVIDER_LABELS_LIST = "LABELS_LIST";
    public static final String PROVIDER_LABELS_LIST_NO_MENU = "PROVIDER_LABELS_LIST_NO_MENU";
    public static final String PROVIDER_ALBUMS_DETAILED = "ALBUMS_DETAILED";

    public static AdapterProvider getAdapterProvider(String type) {

        // A null type throws NullPointerException here. PROVIDER_LABELS_LIST and any unknown
        // string fall through to the list provider with true, while the no-menu type passes false.
        switch (type) {
            case AdapterProviderFactory.PROVIDER_ALBUMS_DETAILED:
                return new DetaileAlbumRVAdapterProvider();
            case AdapterProviderFactory.PROVIDER_LABELS_SQUARE :
                return new SquareLabelRVAdapterProvider();
            case PROVIDER_LABELS_LIST_NO_MENU:
                return new LabelListRvAdapterProvider(false);
        }
        return new LabelListRvAdapterProvider(true);
    }
}
