/*
 * Shows one editable album label under a collapsing cover header. reloadLabel loads theLabel and
 * builds its items-and-share string on an io thread. On the main thread it then fills the name,
 * date and items texts, forces a toolbar title refresh and loads the cover when needed. The cover
 * path runs through metadata lookup and ThumbnailsProvider to setCover, which picks the preview or
 * thumbnail file, decodes it in the background and sets it on the image view. coverGuid remembers
 * the last requested cover so the same one is not fetched again; the scroll listener drives the
 * same expanded/collapsed title and details switching as the collection screen.
 */
package com.gallavio.android.activities;

import android.graphics.drawable.BitmapDrawable;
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
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IMontagePlayer;
import com.gallavio.client.controller.MontageContainer;
import com.gallavio.client.controller.MontagePlayerController;
import com.gallavio.client.controller.SourceLabelFilteredAlbumViewController;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.LabelCoverView;
import com.gallavio.montage.MontagePlayer;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.RXUtils;
import com.gallavio.util.Size;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.tooltip.Tooltip;

public class AndroidAlbumView extends AndroidEditableLabelView implements MontageContainer, LabelCoverView {

    private ImageView imageViewCover;
    private RelativeLayout detailsRelativeLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * 0 means no cover requested yet; a label whose cover id is also 0 never triggers a load.
     */
    private long coverGuid = 0;

    private boolean isTitleBeingDisplayed = true;
    private boolean isDetailsBeingDisplayed = false;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Shared by showMontageHint's show and remove paths so they address the same tooltip.
     */
    private int MONTAGE_TOOLTIP_ID = 112;
    private MontagePlayerController montagePlayerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        imageViewCover = findViewById(R.id.cover_img_holder);
        appBarLayout = findViewById(R.id.appbar);
        detailsRelativeLayout = findViewById(R.id.cover_album_details);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        montagePlayerController = new MontagePlayerController(this);

        reloadLabel();
        setOffsetChangedListener();
        // If theLabel is still null here, this call returns at once, and the cover comes from
        // updateCoverViewUI once the reload started above finishes.
        loadCoverOnTopIfNecessary();

        collapsingToolbarLayout.findViewById(R.id.cover_items_play_montage).setOnClickListener(view -> playMontage());
    }

    @Override
    protected SourceLabelFilteredAlbumViewController createViewController() {
        // The montage player is built from this screen's UI and passed, together with the
        // controller, plugin and label filter, into the view controller.
        IMontagePlayer montagePlayer =  MontagePlayer.from(getUiScreen());
        return new SourceLabelFilteredAlbumViewController(controller, this, refreshablePlugin, labelFilter, montagePlayer);
    }

    @Override
    public void showMontageFeature(boolean show) {
        View view = findViewById(R.id.cover_items_play_montage);
        if (view != null) { view.post(() -> view.setVisibility(show ? View.VISIBLE : View.GONE));  }
    }

    @Override
    public void showMontageHint(boolean show) {
        if (!show) {
            Tooltip.remove(this, MONTAGE_TOOLTIP_ID);
            return;
        }
        View view = findViewById(R.id.cover_items_play_montage);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // Posting defers the tooltip to the UI thread's queue, after work already pending for
            // the button.
            view.post(() -> postShowPlayMontageTooltip(view));
        }
    }

    private void postShowPlayMontageTooltip(View view) {
        String hint = controller.getLocalization().getLanguage("try_montages_popup_message");
        Tooltip.make(this,
                JITTipsController.getDefaultTooltipBuilder(view, hint, MONTAGE_TOOLTIP_ID)).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deferred: the lookup runs when subscribed, which in reloadLabel is on the io scheduler.
     */
    private Completable loadTheLabelData() {
        return Completable.fromRunnable(() -> {
            theLabel = Controller.getInstance().getLabels().getLabel(labelFilter.longValue());
        });
    }

    /**
     * A null label is skipped, so a failed lookup still lets the chain reach the UI step.
     */
    private Completable updateItemsCountAndStringAsync() {
        return  Completable.fromRunnable(() -> {
            if (theLabel == null) {
                return;
            }
            theLabel.buildLabelItemAndShareString(refreshablePlugin);

        });
    }

    /**
     * Order matters: texts first, then a forced title refresh so a renamed label shows even
     * without a scroll change, then the cover.
     */
    private void updateCoverViewUI() {
        setLabelsDetails();
        updateToolbarDisplay(isTitleBeingDisplayed, true);
        loadCoverOnTopIfNecessary();
    }

    @Override
    public void reloadLabel() {
        // subscribeOn(io) covers the two data steps and observeOn(main) moves the final UI step to
        // the main thread; any error is only logged.
        loadTheLabelData()
                .andThen(updateItemsCountAndStringAsync())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromRunnable(() -> updateCoverViewUI()))
                .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
    }

    /**
     * An empty string lets the text views and titles be cleared instead of failing while no label
     * is loaded.
     */
    private String getLabelTitle(){
        if (theLabel == null) {
            return "";
        }
        return theLabel.getName();
    }

    private void setOffsetChangedListener() {

        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // the hidden part of the toolbar is twice the height of the toolbar
            if (offset > -(appBarLayout.getTotalScrollRange() - (toolbar.getHeight() * 2))) {
                updateToolbarDisplay(false);
                if (offset == 0 && !isDetailsBeingDisplayed) {
                    toggleDetailsViewWithAnimation(true);
                }
            } else {
                updateToolbarDisplay(true);
            }
        });
    }

    private void setLabelsDetails() {
        TextView txtAlbumName = findViewById(R.id.cover_txt_album_name);
        txtAlbumName.setText(getLabelTitle());

        TextView txtAlbumDate = findViewById(R.id.cover_txt_album_date);
        txtAlbumDate.setText(getDateRepresentation());

        TextView txtItemsShare = findViewById(R.id.cover_txt_items_share);
        txtItemsShare.setText(getLabelItemsAndShare());
    }

    private String getLabelItemsAndShare() {
        if (theLabel == null) {
            return "";
        }

        return theLabel.getLabelItemsAndState(Controller.getInstance().getLocalization());
    }

    private String getDateRepresentation() {
        if (theLabel == null) {
            return "";
        }

        return theLabel.getDateRepresentation();
    }

    private void toggleDetailsViewWithAnimation(boolean display) {

        AlphaAnimation animationAlpha;
        if (display) {
            animationAlpha = new AlphaAnimation(0, 1);
        } else {
            animationAlpha = new AlphaAnimation(1, 0);
        }

        // The flag is set before the animation starts, so later scroll callbacks see the new state
        // during the 600 ms fade.
        isDetailsBeingDisplayed = display;

        animationAlpha.setDuration(600);
        animationAlpha.setFillAfter(true);
        detailsRelativeLayout.startAnimation(animationAlpha);
    }

    private void updateToolbarDisplay(boolean isTitleBeingDisplayed) {
        updateToolbarDisplay(isTitleBeingDisplayed, false);
    }

    /**
     * forceUpdate skips the change check; in the collapsed branch both titles end up as the label
     * name after the view controller's own title update.
     */
    private void updateToolbarDisplay(boolean isTitleBeingDisplayed, boolean forceUpdate) {
        if (forceUpdate || isTitleBeingDisplayed != this.isTitleBeingDisplayed) {
            if (isTitleBeingDisplayed) {
                getViewController().updateToolbarTitle();
                toggleDetailsViewWithAnimation(false);
                toolbar.setTitle(getLabelTitle());
                collapsingToolbarLayout.setTitle(getLabelTitle());
            } else {
                toolbar.setTitle("");
                collapsingToolbarLayout.setTitle(" ");
            }
            this.isTitleBeingDisplayed = isTitleBeingDisplayed;
        }
    }

    private void loadCoverOnTopIfNecessary() {
        // coverGuid is updated before the metadata lookup, so a cover whose metadata row is
        // missing is not tried again until the label's cover id changes.
        if (theLabel == null || coverGuid == theLabel.getCoverId()) {
            return;
        }
        coverGuid = theLabel.getCoverId();
        Tuple coverMediaTuple = MediaMetadataUtils.getItemFromGuid(coverGuid, refreshablePlugin.getMetadataTable());
        if (coverMediaTuple == null) {
            return;
        }
        ThumbnailsProvider thumbnailsProvider = new ThumbnailsProvider(refreshablePlugin.getSapiRemoteItemsRetriever(), refreshablePlugin.getThumbnailsNameProvider(), Controller.getInstance());
        // The thumbnail is requested at the image view's current size, which is 0 by 0 before the
        // view has been laid out.
        Size size = new Size(imageViewCover.getWidth(), imageViewCover.getHeight());
        thumbnailsProvider.getThumbnailsAsync(coverMediaTuple, refreshablePlugin, size).subscribe(this::setCover, RXUtils.LOG_ERROR);
    }

    @Override
    public void setCover(ThumbnailsProvider.ThumbnailInfo mediaThumbnail) {
        // The preview path is preferred and the thumbnail path is the fallback; in RxJava 2 a null
        // from fromCallable ends the stream with an error that LOG_ERROR records.
        Observable.fromCallable(() -> {
            if (mediaThumbnail.previewPath != null) {
                return mediaThumbnail.previewPath;
            }
            return mediaThumbnail.thumbnailPath;
        }).map(thumbnailPath -> AndroidMediaUtils.loadToCroppedAspectRatio(thumbnailPath, 2.0f))
        .map(bitmap -> new BitmapDrawable(bitmap))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(imageViewCover::setImageDrawable, RXUtils.LOG_ERROR);
    }

    @Override
    protected SourceLabelFilteredAlbumViewController getViewController() {
        // The cast holds because createViewController builds a
        // SourceLabelFilteredAlbumViewController.
        return (SourceLabelFilteredAlbumViewController) super.getViewController();
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        toolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSupportActionModeFinished(@NonNull ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending Rx work is disposed after super.onDestroy, and then the montage player is
        // released.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        montagePlayerController.onDestroy();

    }

    @Override
    protected int getSourceFilteredViewResorce() {
        // Uses the same layout as the album collection screen, so the same header view ids resolve
        // here.
        return R.layout.actalbumsourcefilteredview;
    }

}
