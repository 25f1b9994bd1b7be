/*
 * Adds music playback marks to the generic full-source view controller. When a thumbnail is bound,
 * it compares the item's key with the player's current item and marks the thumbnail as preparing,
 * playing or not playing. It also builds folder rows as row thumbnails, shows the multiselect play
 * action only while items are selected, and turns on search filtering.
 */
package com.gallavio.android.activities;

import android.app.Activity;

import be.basecompany.basecloud.R;

import com.gallavio.android.controller.AndroidFullSourceViewController;
import com.gallavio.android.source.media.FolderRowThumbnailView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.view.FolderView;
import com.gallavio.client.ui.view.MarkableAsPlaying;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.storage.Tuple;

import io.reactivex.disposables.Disposable;

public class AndroidMusicFullViewController extends AndroidFullSourceViewController {

    public AndroidMusicFullViewController (AndroidFullSourceView view, Controller controller) {
        super(view, controller);
    }

    @Override
    public Disposable bindMetadataAndLocalThumbnail(final ThumbnailView itemView, Tuple itemMetadata, ThumbnailView.BindToken token) {

        Disposable ret = super.bindMetadataAndLocalThumbnail(itemView, itemMetadata, token);

        //mark item playing if needed
        if(isMarksLayerOverThumbnailsEnabled() && itemView instanceof MarkableAsPlaying) {

            MarkableAsPlaying playingThumbnail = (MarkableAsPlaying)itemView;

            // The current item is read again on each bind, so rebinding after the player changes
            // track moves the mark to the new item.
            Long playingItemKey = refreshablePlugin.getItemPlayer().getCurrentItem().getId();

            if(itemMetadata.getKey().equals(playingItemKey)) {
                switch (refreshablePlugin.getItemPlayer().getStatus()) {
                    case 1:
                        //preparing
                        playingThumbnail.markAsPreparing();
                        break;
                    case 2:
                        //playing
                        playingThumbnail.markAsPlaying();
                        break;
                    // Unknown status codes and non-current items both reset the mark, so a view
                    // that was bound earlier to the playing item doesn't keep a stale indicator.
                    default:
                        playingThumbnail.markAsNonPlaying();
                        break;
                }
            } else {
                playingThumbnail.markAsNonPlaying();
            }
        }
        return ret;
    }

    @Override
    public FolderView createFolderView() {
        // The cast requires the container screen to be an Activity, otherwise a ClassCastException
        // is thrown.
        return new FolderRowThumbnailView((Activity) view.getContainerUiScreen());
    }

    @Override
    protected boolean updateActionBarActions() {

        // The play action is adjusted only when the parent reports that it updated the action bar;
        // the null check skips menus without that item.
        if(super.updateActionBarActions()) {

            //show or hide play menu action if there is any selected item
            if(menu.findItem(R.id.menuid_multiselect_play) != null) {
                menu.findItem(R.id.menuid_multiselect_play)
                        .setVisible(selectedItemsIds.size()>0);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean supportsSearchFilter() {
        return true;
    }
}
