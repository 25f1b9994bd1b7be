/*
 * Shows a folder as a square grid tile with a name label, an icon and a highlight overlay. The
 * base thumbnail view calls buildView, which inflates the layout and assigns the fields the
 * setters use. The fields are protected so subclasses can reach the same views. setFolder sets the
 * name, picks the magic-folder or plain icon, and makes a long name truncate at its end.
 * Highlighting and enabling work like the row variant: a highlight is skipped while the item is
 * selected, and a disabled tile is faded and gets a disabled touch listener.
 */
package com.gallavio.android.source.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.source.Folder;
import com.gallavio.client.ui.view.FolderView;

public class FolderThumbnailView extends MediaBaseThumbnailView implements FolderView {

    protected ImageView vwIcon;
    protected TextView lblName;
    private Folder folder;
    protected FrameLayout vwHighlighted;

    public FolderThumbnailView(Activity context) {
        super(context);
    }

    @Override
    protected ImageView buildView(Activity context) {
        // Inflating with no parent means the layout's root layout parameters are ignored; the view
        // is attached through addView instead.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.vwfolderthumbnail, null);
        lblName = convertView.findViewById(R.id.folderthumbnail_name);
        vwIcon = convertView.findViewById(R.id.folderthumbnail_icon);
        vwHighlighted = convertView.findViewById(R.id.folderthumbnail_highlight);
        addView(convertView);
        setOnTouchListener(new ThumbnailTouchListener());
        return vwIcon;
    }

    @Override
    public void setHighlighted(final boolean highlighted) {
        if (!isItemSelected()) {
            // The visibility change is posted to the UI thread, so callers on other threads are
            // handled.
            runOnUiThread(new Runnable() {
                public void run() {
                    vwHighlighted.setVisibility(highlighted ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        if (enabled) {
            vwIcon.setAlpha(255);
            lblName.setTextColor(getResources().getColor(R.color.folder_thumb_text));
            setOnTouchListener(new ThumbnailTouchListener());
        } else {
            // 127 alpha draws the icon at about half opacity to mark the tile disabled.
            vwIcon.setAlpha(127);
            lblName.setTextColor(getResources().getColor(R.color.folder_thumb_text_disabled));
            // Touches go to DisabledTouchListener until setViewEnabled(true) installs a new
            // ThumbnailTouchListener.
            setOnTouchListener(new DisabledTouchListener());
        }
    }

    @Override
    public void setFolder(Folder folder) {
        this.folder = folder;
        String name = "";
        // With a null folder the label is empty and the plain folder icon is used.
        if(folder != null) {
            name = folder.getName();
        }
        lblName.setText(name);
        vwIcon.setImageResource(folder != null && folder.isMagicFolder() ? R.drawable.omh_folder_icon : R.drawable.folder_icon);
        // The truncation mode is set again on every folder change, so a long name always ends with
        // an ellipsis instead of wrapping past the square.
        addEllipsizeIfNeeded(lblName);
    }

    public Folder getFolder() {
        return folder;
    }

    // Keeps the view square: the height follows the width spec
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact 200px width spec gives a 200 by 200 tile, whatever height the
        // parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void addEllipsizeIfNeeded(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected int getPlaceHolderResourceId() {
        return R.drawable.folder_icon;
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        // Returns null for every id, because folders have no provider thumbnail.
        return null;
    }
}
