package com.gallavio.android.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import be.basecompany.basecloud.R;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.gallavio.android.activities.view.GallavioSubsamplingScaleImageView;
import com.gallavio.client.collection.Collection;
import com.gallavio.client.collection.CollectionProvider;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.ui.Box;
import com.gallavio.client.ui.OpenItemRepresentation;

/**
 * The page of one item of a collection (a label opened from a link): the item image, which can be
 * replaced by a neater remote version, and an info panel with its details. The item is the one at
 * the given position of the collection registered in CollectionProvider under the collection id.
 * Subclasses show videos and files.
 */
public class CollectionItemPreviewFragment extends BasicFragment {

    private static final String ARG_COLLECTION_ID = "collection_id";
    private static final String ARG_POSITION = "position";

    protected View infoPanel;
    protected RemoteVersionUpdater remoteVersionUpdater;

    private GallavioSubsamplingScaleImageView imageView;
    private ProgressBar progressBar;
    private Object resource;
    private OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion;
    private MetadataItemBindAsyncTask detailsTask;

    public CollectionItemPreviewFragment() {
        setArguments(new Bundle());
    }

    public CollectionItemPreviewFragment withCollectionId(Long collectionId) {
        getArguments().putLong(ARG_COLLECTION_ID, collectionId);
        return this;
    }

    public CollectionItemPreviewFragment withPosition(int position) {
        getArguments().putInt(ARG_POSITION, position);
        return this;
    }

    protected Collection getCollection() {
        return CollectionProvider.getCollection(getArguments().getLong(ARG_COLLECTION_ID));
    }

    protected int getPosition() {
        return getArguments().getInt(ARG_POSITION);
    }

    public boolean getIsZoomable() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.view_page_open_collection_item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        imageView = view.findViewById(R.id.openitem_image);
        if (imageView != null) {
            imageView.setZoomable(getIsZoomable());
        }
        progressBar = view.findViewById(R.id.openitem_progress);
        ViewStub infoPanelStub = view.findViewById(R.id.stub_infopanel);
        if (infoPanelStub != null) {
            infoPanel = infoPanelStub.inflate();
            infoPanel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (remoteNeaterVersion != null) {
            remoteVersionUpdater = new RemoteVersionUpdater(this, remoteNeaterVersion);
            remoteVersionUpdater.execute();
        }
        drawBitmap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (remoteVersionUpdater != null) {
            remoteVersionUpdater.cancel(true);
        }
        if (detailsTask != null) {
            detailsTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuid_fragment_info && infoPanel != null) {
            showDetails(toggleInfoPanel(infoPanel));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------- Image

    public void setResource(OpenItemRepresentation representation) {
        remoteNeaterVersion = representation.getRemoteNeaterVersion();
        if (!representation.isTheSameOrBetterThan(resource)) {
            setResourceInternal(representation.getSuggestedVersion());
        }
    }

    protected void setResourceInternal(Object newResource) {
        if (newResource == null) {
            return;
        }
        resource = newResource;
        drawBitmap();
    }

    /**
     * Draws the current resource: a drawable id in a Box, a uri or a bitmap.
     */
    protected void drawBitmap() {
        if (imageView == null || resource == null) {
            return;
        }
        if (resource instanceof Box) {
            imageView.setImage(ImageSource.resource((Integer) ((Box) resource).getContent()));
        } else if (resource instanceof String) {
            imageView.setImage(ImageSource.uri((String) resource));
        } else if (resource instanceof Bitmap) {
            imageView.setImage(ImageSource.bitmap((Bitmap) resource));
        }
    }

    //------------------------------------------------------------- Progress

    protected ProgressBar getItemLoadingProgressBar() {
        return progressBar;
    }

    protected void setProgressBarVisible(boolean visible) {
        ProgressBar bar = getItemLoadingProgressBar();
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setProgressBarIndeterminate() {
        ProgressBar bar = getItemLoadingProgressBar();
        if (bar != null) {
            bar.setIndeterminate(true);
        }
    }

    public void setOpenItemProgress(Progress progress) {
        ProgressBar bar = getItemLoadingProgressBar();
        if (bar != null) {
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(progress.getPercentage());
        }
    }

    //------------------------------------------------------------- Details

    protected TextView getFileNameTextView(View infoPanel) {
        return infoPanel != null ? (TextView) infoPanel.findViewById(R.id.openitem_lblname) : null;
    }

    /**
     * Shows the info panel when hidden and hides it when shown. Returns whether it is now shown.
     */
    protected boolean toggleInfoPanel(View infoPanel) {
        boolean show = infoPanel.getVisibility() != View.VISIBLE;
        infoPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        infoPanel.setClickable(show);
        return show;
    }

    /**
     * Loads the item details and shows them in the info panel; with show the panel is made
     * visible.
     */
    protected void showDetails(final boolean show) {
        if (detailsTask != null) {
            detailsTask.cancel(true);
        }
        detailsTask = new MetadataItemBindAsyncTask(metadataItem -> {
            showDetailsOnUiThread(metadataItem, false);
            if (show && infoPanel != null) {
                infoPanel.setVisibility(View.VISIBLE);
                infoPanel.setClickable(true);
            }
        }, getItemLoadingProgressBar());
        detailsTask.execute();
    }

    @UiThread
    protected void showDetailsOnUiThread(MetadataItem metadataItem, boolean forDebug) {
        TextView name = getFileNameTextView(infoPanel);
        if (name != null) {
            name.setText(metadataItem.getName());
        }
    }

    //------------------------------------------------------------- Tasks

    /**
     * Receives the metadata item of this page.
     */
    protected interface MetadataItemCallback {
        @UiThread
        void onMetadataItem(MetadataItem metadataItem);
    }

    /**
     * Reads the metadata item of this page in the background (showing the given progress bar)
     * and hands it to the callback, unless cancelled.
     */
    protected class MetadataItemBindAsyncTask extends AsyncTask<Void, Void, MetadataItem> {

        private final MetadataItemCallback callback;
        private final ProgressBar progress;

        public MetadataItemBindAsyncTask(MetadataItemCallback callback, ProgressBar progress) {
            this.callback = callback;
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected MetadataItem doInBackground(Void... voids) {
            Collection collection = getCollection();
            return collection != null ? collection.getMetadataItem(getPosition()) : null;
        }

        @Override
        protected void onPostExecute(MetadataItem metadataItem) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (!isCancelled() && metadataItem != null && isAdded()) {
                callback.onMetadataItem(metadataItem);
            }
        }

        @Override
        protected void onCancelled() {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    }
}
