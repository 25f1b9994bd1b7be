/*
 * Shows a folder as a list row: a name label, an icon, and an overlay used for highlighting. The
 * base thumbnail view calls buildView, which inflates the layout and assigns the fields that the
 * setters use later. setFolder chooses the icon by whether the folder is a magic folder.
 * setViewEnabled swaps icon alpha, text colour and touch listener as one unit, so a disabled row
 * looks faded and ignores normal touches.
 */
package com.gallavio.android.source.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.source.Folder;
import com.gallavio.client.ui.view.FolderView;

public class FolderRowThumbnailView extends MediaBaseThumbnailView implements FolderView {

    private ImageView vwIcon;
    private TextView lblName;
    private Folder folder;
    private FrameLayout vwHighlighted;

    public FolderRowThumbnailView(Activity context) {
        super(context);
    }

    @Override
    protected ImageView buildView(Activity context) {

        // The layout is inflated with no parent, so the layout parameters of its root are not
        // applied before addView attaches it.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.vwfolderrowthumbnail, null);

        lblName = convertView.findViewById(R.id.folderrowthumbnail_name);
        vwIcon = convertView.findViewById(R.id.folderrowthumbnail_icon);
        vwHighlighted = convertView.findViewById(R.id.rowlayout_overlay_highlighted);
        addView(convertView);
        this.setOnTouchListener(new ThumbnailTouchListener());
        // The icon is handed back to the base class as its image view.
        return vwIcon;
    }

    /**
     * Highlighting is ignored while the item is selected. The visibility change is posted to the
     * UI thread, so this may be called from any thread.
     */
    public void setHighlighted(final boolean highlighted) {
        if (!isItemSelected()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    vwHighlighted.setVisibility(highlighted ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void setViewEnabled(boolean enabled) {
        if (enabled) {
            // An alpha of 255 is fully opaque; the disabled branch uses 127, about half.
            vwIcon.setAlpha(255);
            lblName.setTextColor(getResources().getColor(R.color.folder_rowthumb_text));
            // A new ThumbnailTouchListener replaces the DisabledTouchListener, so re-enabling
            // restores normal touch handling.
            setOnTouchListener(new ThumbnailTouchListener());
        } else {
            vwIcon.setAlpha(127);
            lblName.setTextColor(getResources().getColor(R.color.folder_rowthumb_text_disabled));
            setOnTouchListener(new DisabledTouchListener());
        }
    }

    /**
     * A null folder clears the label to an empty name and shows the plain folder icon.
     */
    public void setFolder(Folder folder) {
        this.folder = folder;
        String name = "";
        if(folder != null) {
            name = folder.getName();
        }
        lblName.setText(name);
        vwIcon.setImageResource(folder != null && folder.isMagicFolder() ? R.drawable.omh_folder_icon : R.drawable.folder_icon);
    }

    public Folder getFolder() {
        return folder;
    }

    @Override
    protected int getPlaceHolderResourceId() {
        return R.drawable.folder_icon;
    }

    /**
     * Folders have no provider thumbnail, so this returns null for every item id.
     */
    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        return null;
    }
}
