/*
 * Shows a file that has a preview: a title with the file name and an icon chosen by extension, an
 * open button and an extra options menu. The view is inflated here straight from getLayoutId, and
 * onViewCreated wires the open button to onPlay after the base setup. Remote play downloads the
 * file and then opens it.
 */
package com.gallavio.android.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.util.StringUtil;

public class FileWithPreviewSourceHolderFragment extends PlayableItemSourceHolderFragment {

    @Override
    protected void playRemotely(ItemPlayer itemPlayer, ItemLocation itemLocation) {
        downloadAndOpen();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view itself from getLayoutId rather than through super.onCreateView; the
        // title shows the file name taken from the item's metadata, with the extension's preview
        // icon on its left.
        View parent = inflater.inflate(getLayoutId(), container, false);

        AppCompatTextView txtTitle = parent.findViewById(R.id.txtTitle);

        String filename = MediaMetadataUtils.getFilename(
                MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable()));

        String extension = StringUtil.getFileExtension(filename);
        Controller controller = Controller.getInstance();
        int filePreviewIconResourceId = (Integer) controller.getCustomization().getFilePreviewIcon(extension).getContent();

        Drawable filePreviewIconDrawable = ResourcesCompat.getDrawable(getResources(), filePreviewIconResourceId, /* theme */null);

        txtTitle.setText(filename);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(filePreviewIconDrawable, null, null, null);

        return parent;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The file-with-preview menu is added after whatever the base class inflated.
        inflater.inflate(R.menu.menu_singleitem_file_with_preview, menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Manage the "Open" button click
        View openButton = view.findViewById(R.id.fileprev_btnopen);
        // The open button is optional in the layout, so it is wired only when present.
        if (openButton != null) {
            openButton.setOnClickListener(v -> onPlay());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_page_open_file_preview;
    }
}
