/*
 * Shows one track as a two-line list row: the title, an "artist (album)" subtitle and a
 * size-derived colour on the indicator and the preparing container. It also carries selection and
 * highlight overlays, a state layer and an equalizer animation while playing. Binding builds the
 * strings on the calling thread and posts the view changes, which apply only while the bind token
 * is null or valid. The playing, preparing and non-playing states go through a
 * PluginToMarkAsPlaying that holds this view.
 */
package com.gallavio.android.mediatype.audio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.source.media.MediaBaseThumbnailView;
import com.gallavio.android.source.media.music.PluginToMarkAsPlaying;
import com.gallavio.android.widget.statelayer.BaseStateLayer;
import com.gallavio.client.collection.AudioMetadataItem;
import com.gallavio.client.collection.MetadataItem;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.view.MarkableAsPlaying;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

/**
 * Implements the audio thumbnail view
 */
public class AudioRowThumbnailView extends MediaBaseThumbnailView implements MarkableAsPlaying {

    private static final String TAG_LOG = AudioRowThumbnailView.class.getSimpleName();

    private ImageView imgCoverImage;
    private FrameLayout imgPreparingContainer;
    private TextView lblTitle, lblArtist;
    private View vwCheckmark;
    private View vwSelected;
    private View vwHighlighted;

    private ImageView equalizerImageView;

    /**
     * Created after the superclass constructor returns, with this view passed as the one to mark.
     */
    private final PluginToMarkAsPlaying pluginToMarkAsPlaying = new PluginToMarkAsPlaying(getActivity(), this);

    public AudioRowThumbnailView(Activity activity) {
        super(activity);
    }

    @Override
    public void setItemMetadata(final MetadataItem metadata, final BindToken bindToken) {
        super.setItemMetadata(metadata, bindToken);

        if(metadata instanceof AudioMetadataItem) {

            // Analyze the metadata and set the title and subtitle
            // The metadata is the content of the tuple from the database
            // load the localized strings
            AudioMetadataItem amd = (AudioMetadataItem) metadata;

            String artistName = amd.getTrackArtist();
            // The title is shown as it is, with no fallback, unlike the artist.
            String title = amd.getTrackTitle();
            String trackAlbum = amd.getTrackAlbum();

            // Setup the bottom icon bar
            AppInitializer appInitializer = AppInitializer.i(getContext());
            Localization loc = appInitializer.getLocalization();

            // The colour is a function of the item size, so equal sizes share a colour.
            int bottomIconBarColor = appInitializer.getCustomization().pickColorForTrackIcon(metadata.getSize());

            // A null or empty artist shows the localized unknown-artist text.
            if (StringUtil.isNullOrEmpty(artistName)) {
                artistName = loc.getLanguage("musicview_unknown_artist");
            }

            // E.g. artist "Band" and album "Live" give "Band (Live)"; with no album the subtitle
            // is just "Band".
            String subtitle = artistName;
            if (StringUtil.isNotNullNorEmpty(trackAlbum)) {
                subtitle = artistName + " (" + trackAlbum + ")";
            }
            setDataOnUIThread(title, subtitle, bottomIconBarColor, bindToken);

            // Marks are refreshed at once, without waiting for the posted text update.
            updateMarks();
        }
    }

    private void setDataOnUIThread(final String title, final String subtitle, final int colorForBottomIconBar, final BindToken bindToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bindToken == null || bindToken.isValid()) {
                    lblTitle.setText(title);
                    lblArtist.setText(subtitle);
                    // The preparing container gets a plain background colour, while the cover uses
                    // SRC_IN so only the indicator layer's shape is tinted.
                    imgPreparingContainer.setBackgroundColor(colorForBottomIconBar);
                    ((LayerDrawable) imgCoverImage.getBackground())
                            .findDrawableByLayerId(R.id.audio_color_indicator)
                            .setColorFilter(colorForBottomIconBar, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Mark as selected the current item
     * @param selected
     */
    @Override
    public void setItemSelected(final boolean selected) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The base selection state and both overlays change together inside one UI-thread
                // runnable.
                AudioRowThumbnailView.super.setItemSelected(selected);
                vwSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
                vwCheckmark.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Mark as highlighted the current item
     * @param highlighted
     */
    @Override
    public void setHighlighted(final boolean highlighted) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A selected row never shows the highlight overlay, so the two overlays are not
                // stacked.
                if (isItemSelected() || !highlighted) {
                    vwHighlighted.setVisibility(View.GONE);
                } else {
                    vwHighlighted.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void reset() {
        // The labels are cleared directly on the calling thread before the base reset runs.
        lblTitle.setText("");
        lblArtist.setText("");
        super.reset();
    }

    @Override
    protected ImageView buildView(Activity activity) {
        final View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.vwmusictrack,
                null);

        lblArtist = (TextView) layoutView.findViewById(R.id.two_lines_row_lbl_subtitle);
        lblTitle = (TextView) layoutView.findViewById(R.id.two_lines_row_lbl_title);
        vwSelected = layoutView.findViewById(R.id.rowlayout_overlay_selected);
        vwHighlighted = layoutView.findViewById(R.id.rowlayout_overlay_highlighted);
        vwCheckmark = layoutView.findViewById(R.id.rowlayout_selected_checkmark);
        imgCoverImage = (ImageView) layoutView.findViewById(R.id.musictrack_imgcover);
        equalizerImageView = (ImageView) layoutView.findViewById(R.id.musictrack_imgequalizer);
        imgPreparingContainer = (FrameLayout) layoutView.findViewById(R.id.musictrack_imgpreparing);
        final FrameLayout statesContainer = (FrameLayout) layoutView.findViewById(R.id.musictrack_state_icon);
        // The full state layer comes from the inherited statesLayerManager and goes into the state
        // container together with the layout on the UI thread.
        final BaseStateLayer fullState = statesLayerManager.createFullStateLayer(activity);
        fullState.setImageResource(R.drawable.all_layers_centered);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addView(layoutView);
                statesContainer.addView(fullState);
            }
        });
        // Touches are handled by ThumbnailTouchListener.
        setOnTouchListener(new ThumbnailTouchListener());
        return imgCoverImage;
    }

    @Override
    protected Bitmap getThumbnailFromProvider(long itemId) {
        //we don't get album art
        return null;
    }

    @Override
    protected int getPlaceHolderResourceId() {
        // The empty-music drawable stands in, since no album art is loaded.
        return R.drawable.empty_music;
    }

    @Override
    public void markAsPlaying() {
        Log.trace(TAG_LOG, "markAsPlaying");
        // The shared plugin marks the row first, then the equalizer animation starts.
        pluginToMarkAsPlaying.markAsPlaying();

        if (equalizerImageView != null) {
            // The drawable already on the view is reused, or equalizer_animation is loaded; either
            // one must be an AnimationDrawable, or the cast throws.
            AnimationDrawable drawable = (AnimationDrawable) equalizerImageView.getDrawable();
            if (drawable == null){
                drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.equalizer_animation);
            }
            equalizerImageView.setImageDrawable(drawable);
            drawable.start();
        }
    }

    @Override
    public void markAsPreparing() {
        Log.trace(TAG_LOG, "markAsPreparing");
        pluginToMarkAsPlaying.markAsPreparing();
    }

    @Override
    public void markAsNonPlaying() {
        Log.trace(TAG_LOG, "markAsNonPlaying");
        // The visual change back to non-playing is left to the shared plugin.
        pluginToMarkAsPlaying.markAsNonPlaying();
        showRealImage(null);
    }

    /**
     * Empty, so no real thumbnail image is drawn over the row's cover.
     */
    @Override
    public void showRealImage(BindToken bindToken) {}
}
