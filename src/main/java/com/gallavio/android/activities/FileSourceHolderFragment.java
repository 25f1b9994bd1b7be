/*
 * Shows a single file item: a thumbnail area and a play button that both start playback through
 * onPlay, plus a lazily inflated info panel with file details. Thumbnail content can arrive
 * through setImage before the view exists; it is then kept in pendingRepresentation and applied in
 * onViewCreated. While the view lives, an InfoPanelUpdater registered on the bus for
 * DownloadTaskMessage refreshes the panel on this item's downloads, and it is unregistered in
 * onDestroyView. Remote play downloads the file and opens it, and the panel is refreshed again
 * when the download completes.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.mediatype.file.FileRowThumbnailView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.engine.DownloadTaskMessage;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.Box;
import com.gallavio.client.ui.OpenItemRepresentation;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

public class FileSourceHolderFragment extends PlayableItemSourceHolderFragment {

    private static final String TAG_LOG = "FileSourceHolderFragment";

    /**
     * Set in onCreateView; setImage treats null as a sign that the view does not exist yet and
     * defers the image.
     */
    private ViewGroup thumbFixedImageContainer;

    /**
     * Holds a representation given to setImage before the container existed; cleared once it is
     * applied.
     */
    private OpenItemRepresentation pendingRepresentation;
    private InfoPanelUpdater infoPanelUpdater;
    private AppInitializer appInitializer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appInitializer = AppInitializer.i(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);

        thumbFixedImageContainer = content.findViewById(R.id.itemContainer);

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (infoPanelUpdater != null) {
            // The handler is unregistered and dropped when the view goes, so it is
            // registered again in onViewCreated.
            BusService.unregisterMessageHandler(DownloadTaskMessage.class, infoPanelUpdater);
            infoPanelUpdater = null;
        }
    }

    @Override
    protected TextView getFileNameTextView(View infoPanel) {
        // Ignores the panel argument and looks the name label up from the fragment's root view, so
        // it works only after the view exists.
        return getView().findViewById(R.id.openitem_lblname);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies an image that arrived before the view was built.
        if ((pendingRepresentation != null) && (thumbFixedImageContainer != null)) {
            setImage(pendingRepresentation);
        }

        //Manage the item thumbnail click
        thumbFixedImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });

        // The panel is inflated lazily
        if (infoPanel == null) {
            // The stub is inflated only once; a panel that is already set is reused, then filled
            // with details and made visible.
            ViewStub infoPanelStub = getView().findViewById(R.id.stub_infopanel);
            infoPanel = infoPanelStub.inflate();
        }
        setDetailsOnView(infoPanel);
        toggleInfoPanel(infoPanel);

        //Manage the "Play" button click
        View playButton = view.findViewById(R.id.fileprev_btnopen);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });

        //Place a thumbnail instead of the default icon
        ImageView fileThumb = thumbFixedImageContainer.findViewById(R.id.fileThumb);
        if (fileThumb != null) {
            // Only layouts that contain a fileThumb view get a thumbnail prepared from the item
            // name.
            FileRowThumbnailView.prepareImageView(getItemName(), fileThumb, getResources(), getActivity());
        }

        // The null check keeps one registration per view; onDestroyView clears the field, so a
        // recreated view registers again.
        if (infoPanelUpdater == null) {
            infoPanelUpdater = new InfoPanelUpdater();
            BusService.registerMessageHandler(DownloadTaskMessage.class, infoPanelUpdater);
        }

        String extension = StringUtil.getFileExtension(getItemName());
        // The customization maps the file extension to a preview icon whose content is a drawable
        // resource id, shown to the left of the file name.
        int filePreviewIconResourceId = (Integer) Controller.getInstance().getCustomization().getFilePreviewIcon(extension)
                .getContent();
        Drawable filePreviewIconDrawable = ResourcesCompat.getDrawable(getResources(), filePreviewIconResourceId, /* theme */ null);
        TextView fileNameTextView = getFileNameTextView(infoPanel);
        fileNameTextView.setCompoundDrawablesWithIntrinsicBounds(filePreviewIconDrawable, null, null, null);
    }

    private String getItemName() {
        // Reads the item's metadata row and returns its "name" column, looked up with
        // getColIndexOrThrow.
        Tuple tuple = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
        return tuple.getStringField(tuple.getColIndexOrThrow("name"));
    }

    public void setImage(OpenItemRepresentation representation) {
        // Without a container the representation is parked; with one, the container's children are
        // replaced by the view unwrapped from the suggested version's Box.
        if (thumbFixedImageContainer != null) {
            pendingRepresentation = null;
            thumbFixedImageContainer.removeAllViews();
            View fixedImageView = (View) ((Box)representation.getSuggestedVersion()).getContent();
            thumbFixedImageContainer.addView(fixedImageView);
        } else {
            pendingRepresentation = representation;
        }
    }

    @Override
    protected void playRemotely(ItemPlayer itemPlayer, ItemLocation itemLocation) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.debug(TAG_LOG, "Starting remote play");
        }
        // Remote items are downloaded first and then opened.
        downloadAndOpen();
    }

    @Override
    protected void toggleInfoPanel(View infoPanel) {
        // Only ever shows the panel: a visible panel is left alone, while a hidden one is reported
        // to the monitor with true, made visible and made clickable.
        if (infoPanel.getVisibility() != View.VISIBLE) {
            reportSessionToMonitor(true);
            infoPanel.setVisibility(View.VISIBLE);
            infoPanel.setClickable(true);
        }
    }

    /**
     * Once the item is downloaded, the info panel is updated as well.
     */
    @Override
    protected void onDownloadCompleted() {

        super.onDownloadCompleted();
        if (infoPanel != null) {
            // Posted to the panel so the details are refreshed on the UI thread after the base
            // class has done its completion work.
            infoPanel.post(() -> setDetailsOnView(infoPanel));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_page_open_file;
    }

    /**
     * Registered only for DownloadTaskMessage, which is what the cast in receiveMessage relies on;
     * messages about other items are dropped by comparing item ids.
     */
    class InfoPanelUpdater implements BusMessageHandler {

        @Override
        public boolean runOnSeparateThread() {
            return false;
        }

        @Override
        public void receiveMessage(BusMessage msg) {
            DownloadTaskMessage taskMessage = (DownloadTaskMessage)msg;
            if (getItemId() == taskMessage.getItemId()) {
                Activity activity = getContainerActivity();
                // When the activity is gone the update is skipped; exceptions thrown by
                // setDetailsOnView are swallowed, so a late update cannot crash the UI thread.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (infoPanel != null) {
                                    setDetailsOnView(infoPanel);
                                }
                            } catch (Exception ignored) {}
                        }
                    });
                }
            }
        }
    }
}
