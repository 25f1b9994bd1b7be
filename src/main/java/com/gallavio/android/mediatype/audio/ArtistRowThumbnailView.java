/*
 * Shows one artist as a list row: a title, a track-count subtitle, and a cover and two vertical
 * lines tinted with a colour picked from the item's size. The track count is read from the current
 * row of the controller's artist cursor. When the artist is missing or marked undefined, the row
 * shows a localized "various artists" label instead. In that case the count comes from an SQL
 * count of tracks whose artist is null or empty. View changes are posted to the UI thread and
 * applied only while the bind token is null or still valid.
 */
package com.gallavio.android.mediatype.audio;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.AndroidArtistFullViewController;
import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.client.collection.AudioMetadataItem;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.platform.storage.SQLiteTable;
import com.gallavio.util.Log;

import java.io.IOException;

public class ArtistRowThumbnailView extends MediaBaseThumbnailView {

    /**
     * Artist value that is handled the same way as a missing artist.
     */
    private static final String UNDEFINED_ARTIST = "UNDEFINED";
    private static final String VARIOUS_ARTISTS = "artists_row_various_artists";
    private static final String ARTIST_SUB_TITLE_LOCALIZATION_KEY = "artists_row_track_amount";
    /**
     * Column of the artist cursor that holds the number of tracks for the artist.
     */
    private static final int TRACK_COUNT_SELECTION_COLUMN_INDEX = 2;
    /**
     * Selection condition handed to getCountOfField to count the tracks with no artist.
     */
    private static final String ARTISTS_COUNT_WITH_NULL_OR_EMPTY = 
            "(\"trackArtist\" IS NULL) OR (\"trackArtist\" IS \"\")";

    private TextView mTitle, mSubTitle;
    private ImageView mArtistCover;
    private ImageView mVerticalLine1, mVerticalLine2;

    private AndroidArtistFullViewController mController;

    public ArtistRowThumbnailView(Activity activity, FullSourceViewController controller) {
        super(activity);
        setMarksEnabled(false);
        // The controller must be an AndroidArtistFullViewController; any other type throws
        // ClassCastException here.
        mController = (AndroidArtistFullViewController) controller;
    }

    @Override
    protected ImageView buildView(Activity activity) {
        View layoutView = LayoutInflater.from(activity).inflate(
                R.layout.lay_artist_row, null, false);
        mTitle = (TextView)layoutView.findViewById(R.id.two_lines_row_lbl_title);
        mSubTitle = (TextView)layoutView.findViewById(R.id.two_lines_row_lbl_subtitle);
        mArtistCover = (ImageView)layoutView.findViewById(R.id.musictrack_imgcover);
        mVerticalLine1 = (ImageView)layoutView.findViewById(R.id.audiothumb_vertical_line1);
        mVerticalLine2 = (ImageView)layoutView.findViewById(R.id.audiothumb_vertical_line2);
        // Only attaching the layout is posted to the UI thread; the child references above are
        // taken at once, so the fields are set before the layout is added.
        runOnUiThread(() -> {
            addView(layoutView);
        });
        // The cover ImageView is given back to the base class as this view's image.
        return mArtistCover;
    }

    @Override
    public void setItemMetadata(final MetadataItem metadata, final BindToken bindToken) {
        super.setItemMetadata(metadata, bindToken);

        if (metadata instanceof AudioMetadataItem) {
            AudioMetadataItem audioMetadataItem = (AudioMetadataItem)metadata;
            String artistName = audioMetadataItem.getTrackArtist();
            // The count comes from the cursor's current row and is 0 when the cursor is not in a
            // readable state.
            int count = (int)getItemsCount();
            // Null, empty and UNDEFINED artists are all merged into one localized row whose count
            // is recomputed from the table.
            if (artistName == null || artistName.isEmpty() || UNDEFINED_ARTIST.equals(artistName)) {
                artistName = Controller.getInstance().getLocalization().getLanguage(VARIOUS_ARTISTS);
                count = getCountOfItemsWithNull();
            }
            // The same size always maps to the same colour through the customization's
            // pickColorForTrackIcon.
            final int colorForTrackIcon = AppInitializer.i(getContext()).getCustomization().pickColorForTrackIcon(metadata.getSize());

            updateOnUiThread(
                    artistName,
                    Controller.getInstance().getLocalization().getLanguageWithNumber(ARTIST_SUB_TITLE_LOCALIZATION_KEY, count),
                    bindToken, colorForTrackIcon
            );
        }
    }

    /**
     * @return the count of the items with field equal to null or is equal to an empty string.
     */
    private int getCountOfItemsWithNull() {
        try {

            // The data table is cast to SQLiteTable; an IOException is logged and the method falls
            // back to 0.
            return ((SQLiteTable) mController.getDataTable())
                    .getCountOfField(ARTISTS_COUNT_WITH_NULL_OR_EMPTY);

        } catch (IOException e) {
            Log.error(e.getMessage());
        }
        return 0;
    }

    private long getItemsCount() {
        try{
            // getLong throws IllegalStateException when the cursor is not positioned on a row,
            // which is turned into 0.
            return getCursor().getLong(TRACK_COUNT_SELECTION_COLUMN_INDEX);
        } catch (IllegalStateException illegalStateException) {
            return 0;
        }
    }

    private Cursor getCursor(){
        return mController.getArtistMetadata();
    }

    private void updateOnUiThread(final String title, final String subTitle, final BindToken bindToken, final int colorForTrackIcon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A token that is no longer valid means the view was rebound meanwhile, so these
                // stale values are dropped.
                if (bindToken == null || bindToken.isValid()) {
                    mTitle.setText(title);
                    mSubTitle.setText(subTitle);
                    // SRC replaces the line backgrounds with the colour, while SRC_IN on the cover
                    // tints only the indicator layer within its own shape.
                    mVerticalLine1.getBackground().setColorFilter(colorForTrackIcon, PorterDuff.Mode.SRC);
                    mVerticalLine2.getBackground().setColorFilter(colorForTrackIcon, PorterDuff.Mode.SRC);
                    ((LayerDrawable) mArtistCover.getBackground())
                        .findDrawableByLayerId(R.id.audio_color_indicator)
                        .setColorFilter(colorForTrackIcon, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    @Override
    protected int getPlaceHolderResourceId() {
        return R.drawable.artist_mic;
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        // No bitmap is provided, so the microphone placeholder stays shown.
        return null;
    }

    /**
     * Highlighting has no visual effect on artist rows.
     */
    @Override
    public void setHighlighted(boolean highlighted) {}
}
