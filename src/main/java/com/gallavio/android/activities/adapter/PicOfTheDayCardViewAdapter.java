/*
 * Shows at most one card for the day's featured picture in the RecyclerView wrapper, under one
 * fixed view type. requestUpdate fetches the picture's metadata and big thumbnail on a background
 * thread, then swaps picOfTheDayInfo on the main thread and runs the caller's callback. The
 * adapter issues no notify call itself, and getItemCount is 1 only while info is present.
 * onBindViewHolder draws the cached bitmap, wires the cover click and the menu, and subscribes to
 * the manager's new-status stream, with one CompositeDisposable per holder that is replaced on
 * each rebind and disposed on detach. Menu selections route to the share, go-to-date, discard and
 * import actions.
 */
package com.gallavio.android.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.ColorFilters;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.view.AndroidThumbnailView;
import com.gallavio.android.activities.view.MetadataThumbnailsProvider;
import com.gallavio.android.controller.picoftheday.PicOfTheDayDiscardController;
import com.gallavio.android.controller.picoftheday.PicOfTheDayGoToDateController;
import com.gallavio.android.controller.picoftheday.PicOfTheDayShareController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.picoftheday.PicOfTheDayManager;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.functional.Optional;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PicOfTheDayCardViewAdapter extends
        MultipleRVAdapterWrapper.ViewTypeMappedAdapter<PicOfTheDayCardViewAdapter.PicOfTheDayViewHolder> {
    private static final String TAG_LOG = PicOfTheDayCardViewAdapter.class.getSimpleName();
    private static final String PIC_OF_THE_DAY_TYPE_STRING = "picOfTheDay_viewType";

    /**
     * Fixed view type id; it is the single value in VIEW_TYPE_MAP, and getItemViewType returns it
     * for every position.
     */
    public static final int PIC_OF_THE_DAY_VIEW_TYPE = 72;
    /**
     * Filled by the instance initializer with one entry; getViewTypeMap wraps it and
     * getViewTypeCount returns its size, which is 1.
     */
    private final Map<String, Integer> VIEW_TYPE_MAP = new HashMap<>();

    private final Screen containerScreen;
    private final PicOfTheDayManager picOfTheDayManager;

    private final PicOfTheDayShareController shareController;
    private final PicOfTheDayDiscardController discardController;
    private final PicOfTheDayGoToDateController goToDateController;

    /**
     * One composite per holder, so a rebind can dispose the earlier badge subscription of that
     * holder before creating a new one.
     */
    private final Map<PicOfTheDayViewHolder, CompositeDisposable> holderDisposableMap = new HashMap<>();

    /**
     * volatile because the worker thread in requestUpdate writes it while isLoading() may be
     * called from another thread.
     */
    private volatile boolean isLoading = false;

    /**
     * Empty until requestUpdate gets metadata; written only in the action posted to the main
     * thread, and read by getItemCount, isVisible and onBindViewHolder.
     */
    @NotNull
    private Optional<PicOfTheDayInfo> picOfTheDayInfo = Optional.empty();

    {
        VIEW_TYPE_MAP.put(PIC_OF_THE_DAY_TYPE_STRING, PIC_OF_THE_DAY_VIEW_TYPE);
    }

    /**
     * Builds a fresh manager and controllers; the share controller is handed onMenuItemSelected as
     * a callback, together with the same manager instance the adapter uses.
     */
    public PicOfTheDayCardViewAdapter(Screen containerScreen) {
        Controller controller = Controller.getInstance();
        this.containerScreen = containerScreen;
        picOfTheDayManager = PicOfTheDayManager.getNewInstance();
        shareController = new PicOfTheDayShareController(
                containerScreen, this::onMenuItemSelected, picOfTheDayManager, controller);
        discardController = PicOfTheDayDiscardController.getNewInstance(containerScreen);
        goToDateController = PicOfTheDayGoToDateController.getNewInstance();
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAP.size();
    }

    /**
     * Creates a picture-type cover thumbnail view, puts its view in a full-size FrameLayout inside
     * the cover slot, and packs it with the menu and new badge into a holder. The final cast
     * expects the factory to return an AndroidThumbnailView.
     */
    @Override
    public PicOfTheDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailView coverView = MediaTypePluginManager.createThumbnailViewFactoryProvider(containerScreen)
                .getThumbnailViewFactoryForType("picture")
                .createCoverThumbnailView();


        Context context = parent.getContext();
        View thumbnailView = (View) coverView.getThumbnailView();


        View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_of_the_day_card, parent, false);
        LinearLayout layCover = view.findViewById(R.id.pic_of_the_day_cover);
        // Removes any children the layout defines in the cover slot, so only the created thumbnail
        // sits there.
        layCover.removeAllViews();
        FrameLayout coverContainer = new FrameLayout(context);
        coverContainer.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        );
        coverContainer.addView(thumbnailView);
        layCover.addView(coverContainer);

        ActionMenuView menuView = view.findViewById(R.id.pic_of_the_day_menu);
        LinearLayout badgeNewView = view.findViewById(R.id.pic_of_the_day_badge_new);

        // On releases before Lollipop the share and cloud drawables are tinted in code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tintResources(context);
        }

        return new PicOfTheDayViewHolder(view, (AndroidThumbnailView) coverView, menuView, badgeNewView);
    }

    /**
     * Applies the tint icon color to the two listed drawables; any exception is swallowed, so view
     * creation goes on with untinted icons.
     */
    protected void tintResources(Context context) {
        try {
            int tintIconColor = context.getResources().getColor(R.color.tint_icon_color);
            ColorFilters.tintIds(context,
                    tintIconColor,
                    R.drawable.pic_of_the_day_share_tint,
                    R.drawable.add_to_cloud_tint

            );
        } catch (Exception e) {
            // cant do much else
        }
    }

    /**
     * Disposes the previous composite of the holder first, so a recycled holder keeps a single
     * live badge subscription. With no info present the holder gets an empty composite and nothing
     * is drawn.
     */
    @Override
    public void onBindViewHolder(PicOfTheDayViewHolder holder, int position) {
        CompositeDisposable previousDisposable = holderDisposableMap.get(holder);
        if (previousDisposable != null) {
            previousDisposable.dispose();
        }
        CompositeDisposable composite = new CompositeDisposable();
        holderDisposableMap.put(holder, composite);

        picOfTheDayInfo.ifPresent(info -> {
            Long guid = info.metadataBasicInfo.getGuid();
            // The bind token carries the item guid, tying the bitmap to this particular item for
            // the thumbnail view.
            ThumbnailView.BindToken bindToken = new ThumbnailView.BindToken(guid);
            holder.getCoverView().setThumbnailBitmap(info.picOfTheDayBitmap, false, bindToken);

            // Tapping the cover opens the preview screen for a result, passing request code 134
            // and this container as the calling screen.
            holder.getCoverView().setOnClickListener(() -> Controller.getInstance().getDisplayManager()
                    .showScreenForResult(Controller.ScreenID.PIC_OF_THE_DAY_PREVIEW_SCREEN_ID, null,
                            134, containerScreen));

            // Rebuilt on every bind; setupMenuView clears the menu first, so items are not
            // duplicated.
            setupMenuView(holder.getMenuView());

            // The status is observed on the main thread because it changes the badge's visibility;
            // errors go to the shared log handler.
            Disposable newStatusDisposable = picOfTheDayManager.isCurrentPicOfTheDayNew()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(holder::setNewBadgeVisibility, RXUtils.LOG_ERROR);

            composite.add(newStatusDisposable);

        });
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Disposes the composite of every holder when the adapter leaves the RecyclerView; the map
        // entries stay in place.
        for (Disposable disposable : holderDisposableMap.values()) {
            RXUtils.dispose(disposable);
        }
    }

    @Override
    public int getItemCount() {
        // 0 until info arrives, then exactly one card.
        return picOfTheDayInfo.isPresent() ? 1 : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return PIC_OF_THE_DAY_VIEW_TYPE;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Same condition as getItemCount: the card is visible only while info is present.
     */
    public boolean isVisible() {
        return picOfTheDayInfo.isPresent();
    }

    /**
     * This method is responsible for obtaining a new
     * {@link com.gallavio.client.entity.MetadataBasicInfo} instance corresponding to the Pic of
     * the Day metadata. It runs in a separate thread and uses {@code runnable} passed as a parameter (if not
     * {@code null}) to execute logic on the UI thread after the retrieval.
     *
     * @param runnable to be executed on the UI thread after the retrieval is complete
     */
    public void requestUpdate(final Runnable runnable) {
        // If Pic of the day is not supported, skip the update.
        if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.PIC_OF_THE_DAY)) {
            // When the server lacks the feature, no thread starts and the callback never runs.
            return;
        }

        // The manager fetch and the thumbnail load run off the main thread; only the assignment to
        // picOfTheDayInfo and the callback are posted to the main thread, which keeps that field
        // on one thread.
        new Thread(() -> {
            try {
                // Set inside the worker, so a caller checking isLoading right after requestUpdate
                // returns may still see false.
                isLoading = true;

                MetadataBasicInfo metadataBasicInfo = picOfTheDayManager.getPicOfTheDay();
                final Optional<PicOfTheDayInfo> newInfo;

                // A null result means no picture is available: the info becomes empty, and the
                // card count drops to 0.
                if (metadataBasicInfo != null) {
                    MetadataThumbnailsProvider metadataThumbnailsProvider =
                            new MetadataThumbnailsProvider(metadataBasicInfo);

                    // The big thumbnail bitmap is loaded here on the worker thread, so binding
                    // only shows an already decoded bitmap.
                    Bitmap picOfTheDayBitmap = metadataThumbnailsProvider.getBigThumbnailBitmap();

                    newInfo = Optional.of(new PicOfTheDayInfo(
                            metadataBasicInfo,
                            picOfTheDayBitmap
                    ));
                } else {
                    Log.info(TAG_LOG, () -> "No pic of the day is available");
                    newInfo = Optional.empty();
                }

                // Cleared before posting, so the callback sees false; the finally clause clears it
                // again on the exception path.
                isLoading = false;

                runActionOnUiThread(() -> {
                    picOfTheDayInfo = newInfo;
                    if (runnable != null) {
                        runnable.run();
                    }
                });
            } catch (Exception e) {
                // On an exception nothing is posted: the old info stays and the callback is not
                // run.
                Log.error(TAG_LOG, () -> "Error getting the pic of the day", e);
            } finally {
                isLoading = false;
            }
        }).start();
    }

    /**
     * Clears the card menu and inflates it again with a themed inflater, then sets a callback on
     * the underlying MenuBuilder so item clicks reach onMenuItemSelected. If peekMenu returns
     * null, it returns without setting that callback.
     */
    private void setupMenuView(ActionMenuView menuView) {
        Menu menu = menuView.getMenu();
        menu.clear();
        MenuInflater menuInflater = new SupportMenuInflater(getStyledContext());
        menuInflater.inflate(R.menu.menu_pic_of_the_day_cardview, menu);
        MenuBuilder menuBuilder = menuView.peekMenu();
        if (menuBuilder == null) {
            return;
        }
        menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return PicOfTheDayCardViewAdapter.this.onMenuItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
    }

    /**
     * Sends each known menu id to its controller or action and returns true; unknown ids return
     * false.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuid_post_to_blog:
                shareController.shareWithBlog();
                return true;
            case R.id.menuid_post_to_family:
                shareController.shareWithFamily();
                return true;
            case R.id.menuid_share_via:
                shareController.shareWithNativeApp();
                return true;
            case R.id.menuid_get_link:
                shareController.shareWithGetLink();
                return true;
            case R.id.menuid_pic_of_the_day_share:
                // The share entry gets its submenu built by the share controller rather than by a
                // direct action.
                shareController.setupShareSubmenu(item);
                return true;
            case R.id.menuid_pic_of_the_day_go_to_date:
                // The chosen date is used only when the container is the main screen, which shows
                // the gallery scrolled to that date; other screens ignore it.
                goToDateController.handleGoToDate(
                        date -> {
                            if (containerScreen instanceof AndroidMainScreen) {
                                ((AndroidMainScreen) containerScreen).showGalleryAndScrollToItem(date);
                            }
                        });
                return true;
            case R.id.menuid_pic_of_the_day_discard:
                discardController.discardWithUndo();
                return true;
            case R.id.menuid_pic_of_the_day_import:
                picOfTheDayManager.importPicOfTheDayAsync();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Wraps the container screen, cast to Context, in the white-toolbar style so the inflated menu
     * takes that theme.
     */
    private Context getStyledContext() {
        return new ContextThemeWrapper(
                (Context) containerScreen,
                R.style.album_white_toolbar
        );
    }

    /**
     * Always posts to the main looper, even from the main thread, so the action runs later; a null
     * runnable is dropped.
     */
    private void runActionOnUiThread(Runnable runnable) {
        if (runnable != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * Pairs the metadata with the bitmap loaded for it; the metadata guid feeds the bind token
     * when binding.
     */
    private class PicOfTheDayInfo {
        private MetadataBasicInfo metadataBasicInfo;
        private Bitmap picOfTheDayBitmap;

        PicOfTheDayInfo(MetadataBasicInfo metadataBasicInfo, Bitmap picOfTheDayBitmap) {
            this.metadataBasicInfo = metadataBasicInfo;
            this.picOfTheDayBitmap = picOfTheDayBitmap;
        }
    }

    /**
     * Keeps the cover, menu and new badge found at creation, so binding needs no view lookups.
     */
    class PicOfTheDayViewHolder extends RecyclerView.ViewHolder {
        private AndroidThumbnailView coverView;
        private ActionMenuView menuView;
        private LinearLayout badgeNew;

        PicOfTheDayViewHolder(View itemView, AndroidThumbnailView coverView, ActionMenuView menuView,
                              LinearLayout badgeNew) {
            super(itemView);
            this.coverView = coverView;
            this.menuView = menuView;
            this.badgeNew = badgeNew;
        }

        AndroidThumbnailView getCoverView() {
            return coverView;
        }

        ActionMenuView getMenuView() {
            return menuView;
        }

        void setNewBadgeVisibility(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            badgeNew.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
