/*
 * Shows a preview page for one file of a collection and lets the user download and open it. A
 * background task asks the collection for a big thumbnail URL; a non-empty URL shows a remote
 * preview image, otherwise the details panel with a file-type icon is shown instead. The open
 * button starts a download through CollectionItemsDownloader, and this fragment, registered as the
 * item's download observer from view creation to view destruction, mirrors download state in the
 * progress bar. The openFileOnDownloadCompleted flag links the button tap to the completion
 * callback, which opens the file with an ACTION_VIEW intent and caches it in lastDownloadedFile
 * for later taps.
 */
package com.gallavio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.res.ResourcesCompat;

import be.basecompany.basecloud.R;

import com.gallavio.client.collection.CollectionItemsDownloader;
import com.gallavio.client.collection.MetadataId;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ToastUtils;
import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.ui.OpenItemRepresentation;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.MimeTypeMap;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.BitmapUtils;
import com.gallavio.util.StringUtil;

import java.io.File;
import java.util.Arrays;

public class CollectionFileItemPreviewFragment extends CollectionItemPreviewFragment implements DownloadMonitor.ItemDownloadObserver {
    /**
     * Receives the thumbnail URL on the main thread, from onPostExecute; the URL may be null or
     * empty when the item has no preview.
     */
    protected interface PreviewUrlProviderObserver{
        void onPreviewUrlReady(String url);
    }
    /**
     * Indicates if a file should be opened when the download is completed. It should be set to true before starting
     * a download and set to false when the download completes. This prevents the file to be opened
     * if the activity was destroyed/recreated during a download.
     */
    private volatile boolean openFileOnDownloadCompleted = false;
    /**
     * True if the item has some view resource to show
     */
    private boolean hasPreview = false;
    /**
     * Holds the latest URL task so that loadFile and onDestroyView can cancel it; a cancelled
     * AsyncTask delivers to onCancelled instead of onPostExecute, so a stale result never reaches
     * loadFilePreview.
     */
    private PreviewUrlProviderAsyncTask previewUrlProviderAsyncTask;
    private class PreviewUrlProviderAsyncTask extends AsyncTask<Void, Void, String> {
        private final PreviewUrlProviderObserver previewUrlProviderObserver;
        private final ProgressBar loadingProgress;

        public PreviewUrlProviderAsyncTask(PreviewUrlProviderObserver previewUrlProviderObserver, ProgressBar loadingProgress) {
            this.previewUrlProviderObserver = previewUrlProviderObserver;
            this.loadingProgress = loadingProgress;
        }

        @Override
        protected void onPreExecute() {
            // Without a connection the task cancels itself before any background work, so the
            // observer is never called and the preview container and details stay as inflated.
            if (!Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage()) { //if connection not available
                cancel(true);
                return;
            }
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; a null or empty result is treated by loadFilePreview as
            // having no preview.
            return getCollection().getBigThumbnailUrl(getPosition());
        }

        @Override
        protected void onPostExecute(String previewUrl) {
            // INVISIBLE rather than GONE keeps the progress bar's layout space, so the surrounding
            // views do not shift.
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.INVISIBLE);
            }
            if (previewUrlProviderObserver != null){
                previewUrlProviderObserver.onPreviewUrlReady(previewUrl);
            }
        }
    }

    // The last downloaded file during the current instance of this fragment.
    private File lastDownloadedFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated because the task looks up its progress bar through
        // getView().
        loadFile();
        view.findViewById(R.id.fileprev_btnopen).setOnClickListener(v -> downloadAndOpen());
        // Manage download observer
        DownloadMonitor downloadMonitor = DownloadMonitor.getInstance();
        // A download queued or started by an earlier instance of this fragment (for example before
        // recreation) is shown at once as an indeterminate bar; later progress callbacks refine
        // it.
        boolean waitingDownloadOrDownloading = downloadMonitor.isDownloadScheduled(getMetadataId()) || downloadMonitor.isDownloadRunning(getMetadataId());
        if (waitingDownloadOrDownloading) {
            setProgressBarVisible(true);;
            setProgressBarIndeterminate();
        }
        // Registered only after the state check; onDestroyView clears it, because every callback
        // posts through getView(), which is null once the view is gone.
        downloadMonitor.setDownloadObserverForItem(getMetadataId(), this);
    }

    private void loadFile(){
        // Cancelling the previous task ensures only the newest URL result is applied.
        if (previewUrlProviderAsyncTask!=null) previewUrlProviderAsyncTask.cancel(true);
        previewUrlProviderAsyncTask = new PreviewUrlProviderAsyncTask((previewUrl)-> loadFilePreview(previewUrl), getItemLoadingProgressBar());
        previewUrlProviderAsyncTask.execute();
    }

    @UiThread
    private void loadFilePreview(@Nullable String previewUrl) {
        // hasPreview set here drives toggleInfoPanel and the info menu item. Example: a null URL
        // hides the preview container and shows the details directly.
        if (StringUtil.isNotNullNorEmpty(previewUrl)) {
            hasPreview = true;
            getFilePreviewContainer().setVisibility(View.VISIBLE);
            loadRemotePreview(previewUrl);
            showDetails(false);
        } else {
            hasPreview = false;
            getFilePreviewContainer().setVisibility(View.GONE);
            showDetails(true);
        }
    }

    private void loadRemotePreview(String url) {
        // The same lazy getter feeds both the displayed resource and the inherited
        // remoteVersionUpdater, so the bitmap at url is fetched by the updater rather than here.
        OpenItemRepresentation.RemoteNeaterVersion neaterVersionGetter = () -> BitmapUtils.getBitmap(url);
        setResource(new OpenItemRepresentation((String) null).withRemoteNeaterVersion(neaterVersionGetter));
        remoteVersionUpdater = new RemoteVersionUpdater(this, neaterVersionGetter);
        remoteVersionUpdater.execute();
        drawBitmap();
    }

    private View getFilePreviewContainer() {
        return getView().findViewById(R.id.filepreview_cardview);
    }

    @Override
    protected ProgressBar getItemLoadingProgressBar() {
        return getView().findViewById(R.id.openitem_iteminfo_progress);
    }

    // The download monitor calls these from the download thread, so each one does its work on the
    // main thread, which alone may touch the views.
    @Override
    public void downloadScheduled() {
        getView().post(() -> {
            setProgressBarVisible(true);
            setProgressBarIndeterminate();
        });
    }

    @Override
    public void downloadStarted() {
        getView().post(() -> {
            setProgressBarVisible(true);
            setProgressBarIndeterminate();
        });
    }

    @Override
    public void downloadProgress(Progress progress) {
        // The Progress object is handed to the main thread unchanged for setOpenItemProgress.
        getView().post(() -> setOpenItemProgress(progress));
    }

    @Override
    public void downloadCompleted(File file) {
        getView().post(() -> {
            setProgressBarVisible(false);
            // The flag is set only by downloadAndOpen in this instance, so a download begun before
            // recreation completes without opening anything; it is reset even when file is null.
            if (openFileOnDownloadCompleted) {
                if (file != null) {
                    open(file);
                    this.lastDownloadedFile = file;
                }
                openFileOnDownloadCompleted = false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the observer stops the download thread from calling into this fragment after
        // its view is destroyed.
        DownloadMonitor.getInstance().setDownloadObserverForItem(getMetadataId(), null);
        if (previewUrlProviderAsyncTask!=null) previewUrlProviderAsyncTask.cancel(true);
    }

    private MetadataId getMetadataId() {
        return getCollection().getMetadataId(getPosition());
    }

    /**
     * Example: the first tap sets the flag and starts a download, and completion opens and caches
     * the file; a second tap opens the cached file without downloading again.
     */
    private void downloadAndOpen() {
        if (lastDownloadedFile != null) {
            open(lastDownloadedFile);
        } else {
            // Let's start the download and set the file to be opened when it completes
            openFileOnDownloadCompleted = true;
            CollectionItemsDownloader collectionItemDownloader = new CollectionItemsDownloader();
            // The downloader receives a one-element list holding only this page's position.
            collectionItemDownloader.download(Arrays.asList(getPosition()), getCollection(), (Screen) getContainerUiScreen()); //do not need to use the return value
        }
    }

    private void open(File file) {
        MimeTypeMap mimeTypeMap = PlatformFactory.createMimeTypeMap();
        // The MIME type comes from the path's extension; when the map knows none, only the URI is
        // set and the system resolves the viewer from the data alone.
        String extension = mimeTypeMap.getFileExtensionFromUrl(file.getPath());
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        Uri data = PlatformFactory.createMediaUtils().getUriFromFileProvider(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (StringUtil.isNotNullNorEmpty(mimeType)) {
            intent.setDataAndType(data, mimeType);
        } else {
            intent.setData(data);
        }
        // The read-grant flag lets the receiving app read the FileProvider URI without holding
        // storage permission itself.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Context context = getContext();
            // A detached fragment has no context, in which case nothing is opened and no message
            // is shown.
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (Throwable t) {
            // Any failure to start the viewer, such as no app handling the type, ends in a
            // localized toast instead of a crash.
            showUnplayableMessage();
        }
    }

    @Override
    protected TextView getFileNameTextView(View infoPanel) {
        return getView().findViewById(R.id.openitem_lblname);
    }

    @Override
    protected boolean toggleInfoPanel(View infoPanel) {
        // With a preview, the info panel and preview container alternate, and super's result says
        // whether the panel is now shown; without one the panel is always forced visible and true
        // is returned.
        if (hasPreview) {
            boolean shouldBeShow = super.toggleInfoPanel(infoPanel);
            if (shouldBeShow) {
                getFilePreviewContainer().setVisibility(View.GONE);
            } else {
                getFilePreviewContainer().setVisibility(View.VISIBLE);
            }
            return shouldBeShow;
        } else {
            infoPanel.setVisibility(View.VISIBLE);
            infoPanel.setClickable(true);
            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // If the file has no preview we hide the info menu item
        if (menu.findItem(R.id.menuid_fragment_info) != null) {
            // With no preview the info panel is always shown, so the toggle item would do nothing
            // and is hidden.
            menu.findItem(R.id.menuid_fragment_info).setVisible(hasPreview);
        }
    }

    @Override
    @UiThread
    protected void showDetailsOnUiThread(MetadataItem metadataItem, boolean forDebug) {
        super.showDetailsOnUiThread(metadataItem, forDebug);
        setFileIconDrawable(metadataItem);
    }

    @UiThread
    private void setFileIconDrawable(MetadataItem metadataItem) {
        String ext = StringUtil.getFileExtension(metadataItem.getName());
        // The customization's content for the extension is cast to Integer and used as a drawable
        // resource id, which fails if that content is not an Integer.
        int filePreviewResId = (Integer) Controller.getInstance().getCustomization().getFilePreviewIcon(ext).getContent();
        Drawable icon = ResourcesCompat.getDrawable(getResources(), filePreviewResId, null);
        // getFileNameTextView ignores its argument and looks the label up in the fragment's view;
        // the icon is placed on the label's left side.
        getFileNameTextView(infoPanel).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    private void showUnplayableMessage() {
        ToastUtils.showToastMessageForLocalizationKey("collection_file_open_error");
    }

    @Override
    public boolean getIsZoomable() {
        // File pages are never zoomable, unlike image previews that may return true.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_page_open_collection_file;
    }
}
