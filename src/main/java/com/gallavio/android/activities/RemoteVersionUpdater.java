package com.gallavio.android.activities;

import android.os.AsyncTask;

import com.gallavio.client.ui.OpenItemRepresentation;

import java.lang.ref.WeakReference;

/**
 * Fetches in the background the neater remote version of a collection item image and shows it in
 * the page once it arrives. The page is held weakly, so a page that is gone meanwhile is left
 * alone.
 */
public class RemoteVersionUpdater extends AsyncTask<Void, Void, Object> {

    private final WeakReference<CollectionItemPreviewFragment> fragmentRef;
    private final OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion;

    public RemoteVersionUpdater(CollectionItemPreviewFragment fragment,
                                OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.remoteNeaterVersion = remoteNeaterVersion;
    }

    @Override
    protected void onPreExecute() {
        CollectionItemPreviewFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.setProgressBarVisible(true);
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        return remoteNeaterVersion.get();
    }

    @Override
    protected void onPostExecute(Object newResource) {
        CollectionItemPreviewFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.setProgressBarVisible(false);
            fragment.setResourceInternal(newResource);
        }
    }
}
