/*
 * Shows one album label as a collection screen under a collapsing cover header. onCreate finds the
 * header views, hands the screen to the shared collection controller, then fills in the name, the
 * items line and the cover, and hooks the app bar's scroll listener. That listener switches
 * between an expanded header (details faded in, titles blank) and a collapsed one (toolbar shows
 * the label name, details faded out). isTitleBeingDisplayed and isDetailsBeingDisplayed hold the
 * current state, so work happens only on a change. onDestroy releases the controller, the
 * disposables and the montage player.
 */
package com.gallavio.android.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.gallavio.android.JITTipsController;
import com.gallavio.client.controller.AlbumCollectionScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IAlbumCollectionScreenController;
import com.gallavio.client.controller.MontageContainer;
import com.gallavio.client.controller.MontagePlayerController;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.AlbumCollectionScreen;
import com.gallavio.client.ui.LabelRemoteBitmapsProvider;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.ui.CompositionRoot;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.CompositeDisposable;

import it.sephiroth.android.library.tooltip.Tooltip;

public class AndroidAlbumCollectionScreen extends AndroidLabelCollectionScreen implements AlbumCollectionScreen, MontageContainer {

    /**
     * Intent extra keys read back by getLabelCoverId and getLabelItemsCount; Bundle returns 0 for
     * a missing key.
     */
    public static final String EXTRA_ALBUM_COVER_ID = "EXTRA_ALBUM_COVER_ID";
    public static final String EXTRA_ALBUM_ITEMS_COUNT = "EXTRA_ALBUM_ITEMS_COUNT";

    private static final String TAG_LOG = "AndroidAlbumCollectionScreen";

    private LabelRemoteBitmapsProvider labelRemoteBitmapsProvider;

    private IAlbumCollectionScreenController screenController;

    private ImageView imageViewCover;
    private RelativeLayout detailsRelativeLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    /**
     * Starts true, so loadAlbumInfo sets the collapsing title at once, and the first
     * expanded-offset callback counts as a change and blanks it.
     */
    private boolean isTitleBeingDisplayed = true;
    private boolean isDetailsBeingDisplayed = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The same id is used to show and to remove the montage tooltip, so a remove finds the tooltip
     * that was shown.
     */
    private static final int MONTAGE_TOOLTIP_ID = 998;
    private MontagePlayerController montagePlayercontroller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before loadAlbumInfo, because loadCover reads labelRemoteBitmapsProvider.
        injectDependencies();

        // Views are assigned before loadAlbumInfo, because runOnUiThread runs its block at once
        // when called on the UI thread, as onCreate is, and that block uses
        // collapsingToolbarLayout.
        toolbar = findViewById(R.id.toolbar);
        imageViewCover = findViewById(R.id.cover_img_holder);
        appBarLayout = findViewById(R.id.appbar);
        detailsRelativeLayout = findViewById(R.id.cover_album_details);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        screenController = AlbumCollectionScreenController.getDefaultInstance();
        screenController.init(this);

        loadAlbumInfo();
        setOffsetChangedListener();

        montagePlayercontroller = new MontagePlayerController(this);

        collapsingToolbarLayout.findViewById(R.id.cover_items_play_montage).setOnClickListener(view -> playMontage());

    }

    @Override
    protected void injectDependencies() {
        super.injectDependencies();
        labelRemoteBitmapsProvider = CompositionRoot.getLabelRemoteBitmapProvider();
    }

    @Override
    public void showMontageFeature(boolean show) {
        // post puts the visibility change on the UI thread whatever thread the controller calls
        // from.
        if (show) {
            View view = collapsingToolbarLayout.findViewById(R.id.cover_items_play_montage);
            view.post(() -> view.setVisibility(View.VISIBLE));
        } else {
            View view = collapsingToolbarLayout.findViewById(R.id.cover_items_play_montage);
            view.post(() -> view.setVisibility(View.GONE));
        }
    }

    @Override
    public void showMontageHint(boolean show) {
        if (!show) {
            Tooltip.remove(this, MONTAGE_TOOLTIP_ID);
            return;
        }
        String hint = Controller.getInstance().getLocalization().getLanguage("try_montages_popup_message");
        View view = collapsingToolbarLayout.findViewById(R.id.cover_items_play_montage);
        // The tooltip is anchored to the play button, so no hint is shown while the button is
        // hidden or missing.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Tooltip.make(this,
                    JITTipsController.getDefaultTooltipBuilder(view, hint, MONTAGE_TOOLTIP_ID)
                            .build()).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tear-down runs after super.onDestroy: the controller first, then pending Rx work, then
        // the montage player.
        screenController.destroy();

        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }

        montagePlayercontroller.onDestroy();

    }

    @Override
    protected int getSourceFilteredViewResorce() {
        return R.layout.actalbumsourcefilteredview;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.ALBUM_COLLECTION_SCREEN_ID;
    }

    @Override
    protected ThumbnailsGridView.LayoutType getLayoutType() {
        return ThumbnailsGridView.LayoutType.Mosaic;
    }

    protected void loadAlbumInfo() {
        // The label is looked up on the calling thread and only the view updates go to the UI
        // thread; a null label leaves the items line unset.
        final Label label = new Labels().getLabelByGuid(getLabelId());
        runOnUiThread(() -> {
            final TextView txt_album_name = findViewById(R.id.cover_txt_album_name);
            txt_album_name.setText(getLabelName());

            final TextView txt_share = findViewById(R.id.cover_txt_items_share);
            if (label != null) {
                txt_share.setText(label.getLabelItemsAndState(Controller.getInstance().getLocalization()));
            }

            if (isTitleBeingDisplayed) {
                collapsingToolbarLayout.setTitle(getLabelName());
            }

            loadCover();

        });
    }

    @Override
    public void updateView() {

        final Label label = new Labels().getLabelByGuid(getLabelId());
        // A label the user has left or deleted meanwhile is gone: there is nothing to update
        if (label == null) {
            return;
        }

        runOnUiThread(() -> {
            final TextView txt_share = findViewById(R.id.cover_txt_items_share);
            txt_share.setText(label.getLabelItemsAndState(Controller.getInstance().getLocalization()));

        });
    }

    private void setOffsetChangedListener() {

        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // the hidden part of the toolbar is just the height of the toolbar
            if (offset > -(appBarLayout.getTotalScrollRange() - (toolbar.getHeight()))) {
                updateToolbarDisplay(false);
                if (offset == 0 && !isDetailsBeingDisplayed) {
                    toggleDetailsViewWithAnimation(true);
                }
            } else {
                updateToolbarDisplay(true);
            }
        });
    }

    /**
     * The flag is set before the animation starts, so a second scroll callback during the 600 ms
     * fade does not start another one.
     */
    private void toggleDetailsViewWithAnimation(boolean display) {

        AlphaAnimation animationAlpha;
        if (display) {
            animationAlpha = new AlphaAnimation(0, 1);
        } else {
            animationAlpha = new AlphaAnimation(1, 0);
        }

        isDetailsBeingDisplayed = display;

        animationAlpha.setDuration(600);
        // Fill-after keeps the final alpha once the animation ends, so faded-out details stay
        // invisible instead of snapping back.
        animationAlpha.setFillAfter(true);
        detailsRelativeLayout.startAnimation(animationAlpha);
    }

    /**
     * Runs only when the requested state differs from the stored one, so repeated scroll callbacks
     * at the same position cost nothing.
     */
    private void updateToolbarDisplay(boolean isTitleBeingDisplayed) {
        if (isTitleBeingDisplayed != this.isTitleBeingDisplayed) {
            if (isTitleBeingDisplayed) {
                updateToolbarTitle();
                toggleDetailsViewWithAnimation(false);
                // Copies the title that updateToolbarTitle has just put on the toolbar.
                collapsingToolbarLayout.setTitle(toolbar.getTitle());
            } else {
                toolbar.setTitle("");
                // The collapsing title is set to a single space and the toolbar title to an empty
                // string.
                collapsingToolbarLayout.setTitle(" ");
            }
            this.isTitleBeingDisplayed = isTitleBeingDisplayed;
        }
    }

    private void updateToolbarTitle() {
        if (toolbar != null) {
            toolbar.setTitle(getLabelName());
        }
    }

    private void loadCover() {
        // The bitmap is fetched in doInBackground off the UI thread; onPostExecute runs on the UI
        // thread and sets the image.
        AsyncTask<Void, Void, Drawable> getBitmap = new AsyncTask<Void, Void, Drawable>(){

            @Override
            protected Drawable doInBackground(Void... params) {
                Bitmap cover = labelRemoteBitmapsProvider.getCoverBitmap(getLabelCoverId(), getSharedLabelGuid());
                return new BitmapDrawable(getApplicationContext().getResources(), cover);
            }

            @Override
            protected void onPostExecute(Drawable result) {
                if (result != null) {
                    imageViewCover.setImageDrawable(result);
                }
            }
        };
        getBitmap.execute();
    }

    /**
     * Reads the cover id extra, which is 0 when the key is absent.
     */
    private long getLabelCoverId() {
        Bundle intentExtras = getIntent().getExtras();
        return intentExtras.getLong(EXTRA_ALBUM_COVER_ID);
    }

    /**
     * Reads the item count extra, which is 0 when the key is absent.
     */
    private int getLabelItemsCount() {
        Bundle intentExtras = getIntent().getExtras();
        return intentExtras.getInt(EXTRA_ALBUM_ITEMS_COUNT);
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // INVISIBLE keeps the toolbar's space in the layout while the action mode bar covers it;
        // the toolbar becomes visible again when the mode finishes.
        toolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        toolbar.setVisibility(View.VISIBLE);
    }
}
