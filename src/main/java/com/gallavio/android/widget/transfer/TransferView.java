/*
 * Card view that renders a stream of transfer states and turns user clicks into intents. bind
 * subscribes to a view model's states on the main thread. Each state is routed by its concrete
 * class to a cached renderer and a cached view holder, and that holder's view becomes the sole
 * child. Renderers wire button and card clicks into intentsSubject, which intents() exposes to the
 * view model. Completing that subject marks the view as disposed, and disposing the result of bind
 * does this too.
 */
package com.gallavio.android.widget.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import be.basecompany.basecloud.R;

import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.transfer.ITransferView;
import com.gallavio.client.ui.transfer.ITransferViewModel;
import com.gallavio.client.ui.transfer.TransferViewIntent;
import com.gallavio.client.ui.transfer.TransferViewState;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements Disposable so that bind can place the view itself in the composite it returns, tying
 * the view's lifetime to the subscription.
 */
public abstract class TransferView extends FrameLayout implements ITransferView, Disposable {

    /**
     * A PublishSubject keeps no replay buffer, so an intent emitted before the view model
     * subscribes is dropped.
     */
    protected final PublishSubject<TransferViewIntent> intentsSubject = PublishSubject.create();
    private final Screen screen;
    /**
     * One holder per state class. Switching between state classes swaps in a different inflated
     * view, and a class seen again reuses its earlier holder and view.
     */
    private final Map<Class<? extends TransferViewState>, TransferViewHolder> viewHolders = new HashMap<>();
    /**
     * Renderers are cached per state class, including a null entry for a class with no renderer,
     * so the instanceof chain runs once per class.
     */
    private final Map<Class<? extends TransferViewState>, TransferViewHolderRenderer> viewHolderRenderers = new HashMap<>();

    public TransferView(Context context, Screen screen) {
        super(context);
        this.screen = screen;
    }

    @Override
    public Observable<TransferViewIntent> intents() {
        return intentsSubject;
    }

    @Override
    public void dispose() {
        // Completion is terminal: later click intents pushed into the subject no longer reach the
        // view model, and the view cannot be re-enabled.
        this.intentsSubject.onComplete();
    }

    @Override
    public boolean isDisposed() {
        // True only after onComplete; the subject never receives an error, so dispose is the one
        // way this turns true.
        return intentsSubject.hasComplete();
    }

    /**
     * Returns a composite that holds both the state subscription and this view, so one dispose
     * call stops rendering and also completes the intent stream.
     */
    protected Disposable bind(ITransferViewModel transferViewModel) {
        CompositeDisposable disposables = new CompositeDisposable();

        // Rendering touches views, so states are moved to the Android main thread. Stream errors
        // go to RXUtils.LOG_ERROR instead of RxJava's default handler, which would raise them.
        disposables.add(transferViewModel.states()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );

        disposables.add(this);// dispose view when disposing view model

        return disposables;
    }

    private void render(TransferViewState state) {
        // The holder is looked up before the renderer is known, so a state class with no renderer
        // still gets a holder inflated and cached, though that holder is never shown.
        TransferViewHolder transferViewHolder = getTransferViewHolder(state.getClass());
        TransferViewHolderRenderer transferViewHolderRenderer = getTransferViewHolderRenderer(state);

        // A null renderer skips the state entirely and leaves the current child view as it was.
        // Otherwise, for a Running state, the Running renderer fills its holder and then that
        // holder's view is swapped in.
        if (transferViewHolderRenderer != null) {
            transferViewHolderRenderer.render(state, transferViewHolder);
            switchToView(transferViewHolder.getView());
        }
    }

    private void switchToView(View view) {
        // Reference check: when the same holder renders again, as with a run of Running progress
        // updates, the view is not removed and re-added.
        if (getChildAt(0) != view) {
            removeAllViews();
            addView(view);
        }
    }

    private TransferViewHolder getTransferViewHolder(Class<? extends TransferViewState> state) {
        if (viewHolders.containsKey(state)) {
            return viewHolders.get(state);
        }

        // Each holder inflates its own copy of the layout, so every state class keeps a separate
        // view tree.
        TransferViewHolder transferViewHolder = createTransferViewHolder();
        viewHolders.put(state, transferViewHolder);
        return transferViewHolder;
    }

    private TransferViewHolder createTransferViewHolder() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's XML layout params are dropped; addView later gives the
        // view FrameLayout's match-parent defaults.
        View view = layoutInflater.inflate(R.layout.vwtransfer, null);

        return new TransferViewHolder(screen, view);
    }

    private TransferViewHolderRenderer getTransferViewHolderRenderer(TransferViewState state) {
        Class<? extends TransferViewState> stateClass = state.getClass();

        if (viewHolderRenderers.containsKey(stateClass)) {
            return viewHolderRenderers.get(stateClass);
        }

        TransferViewHolderRenderer viewHolderRenderer = createTransferViewHolderRenderer(state);
        viewHolderRenderers.put(stateClass, viewHolderRenderer);

        return viewHolderRenderer;
    }

    /**
     * Checks run in this order, and the first matching instanceof wins. Any state type not listed
     * yields null, and render then ignores it.
     */
    private TransferViewHolderRenderer createTransferViewHolderRenderer(TransferViewState state) {
        if (state instanceof TransferViewState.Idle) return new TransferViewHolderRenderer_Idle();
        if (state instanceof TransferViewState.Pending) return new TransferViewHolderRenderer_Pending();
        if (state instanceof TransferViewState.Running) return new TransferViewHolderRenderer_Running();
        if (state instanceof TransferViewState.Failed) return new TransferViewHolderRenderer_Failed();
        if (state instanceof TransferViewState.NoConnection) return new TransferViewHolderRenderer_NoConnection();
        if (state instanceof TransferViewState.Roaming) return new TransferViewHolderRenderer_Roaming();
        if (state instanceof TransferViewState.NeedWifi) return new TransferViewHolderRenderer_NeedWifi();
        if (state instanceof TransferViewState.NeedStorage) return new TransferViewHolderRenderer_NeedStorage();
        if (state instanceof TransferViewState.NeedStorageNoUpgrade)
            return new TransferViewHolderRenderer_NeedStorageNoUpgrade();
        if (state instanceof TransferViewState.Paused) return new TransferViewHolderRenderer_Paused();
        if (state instanceof TransferViewState.AutoPaused) return new TransferViewHolderRenderer_AutoPaused();

        return null;
    }

    /**
     * render calls this through a raw type, so T is not checked at compile time. The match holds
     * because each renderer is created by the instanceof branch for the class it is cached under.
     */
    protected interface TransferViewHolderRenderer<T extends TransferViewState> {
        void render(T state, TransferViewHolder holder);
    }

    private class TransferViewHolderRenderer_Idle implements TransferViewHolderRenderer<TransferViewState.Idle> {
        @Override
        public void render(TransferViewState.Idle state, TransferViewHolder holder) {
            // Only hides the holder's content. render still swaps this holder in, so an idle state
            // replaces whatever card was showing before.
            holder.setVisible(false);
        }
    }

    private class TransferViewHolderRenderer_Pending implements TransferViewHolderRenderer<TransferViewState.Pending> {
        @Override
        public void render(TransferViewState.Pending state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.fileName());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(true);
            // Pending has no known progress, so the bar animates indeterminately and no progress
            // value is set.
            holder.setProgressBarIndeterminate(true);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(false);

            holder.setErrorImageVisible(false);

            // The pause button maps each click to a PauseIntent on the shared subject, which the
            // view model receives through intents().
            holder.showPauseControlButton();
            holder.controlPauseButtonClicks()
                    .map(x -> new TransferViewIntent.PauseIntent())
                    .subscribe(intentsSubject);
        }
    }

    private class TransferViewHolderRenderer_Running implements TransferViewHolderRenderer<TransferViewState.Running> {
        @Override
        public void render(TransferViewState.Running state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.fileName());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(true);
            // Unlike Pending, the bar is determinate and shows the state's progress value.
            holder.setProgressBarIndeterminate(false);
            holder.setProgress(state.progress());

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(false);

            holder.setErrorImageVisible(false);

            holder.showPauseControlButton();
            holder.controlPauseButtonClicks()
                    .map(x -> new TransferViewIntent.PauseIntent())
                    .subscribe(intentsSubject);
        }
    }

    /**
     * Failed shows its own subtitle rather than the file name, puts the overlay on the thumbnail
     * and hides the progress bar.
     */
    private class TransferViewHolderRenderer_Failed implements TransferViewHolderRenderer<TransferViewState.Failed> {
        @Override
        public void render(TransferViewState.Failed state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.showRetryControlButton();
            // A retry can come from either the retry button or a tap anywhere on the card; both
            // emit RetryIntent.
            holder.controlRetryButtonClicks()
                    .map(x -> new TransferViewIntent.RetryIntent())
                    .subscribe(intentsSubject);

            holder.cardClicks()
                    .map(x -> new TransferViewIntent.RetryIntent())
                    .subscribe(intentsSubject);
        }
    }

    /**
     * The transfer is blocked with no action offered: buttons are hidden, the data error image is
     * shown, and no click is wired.
     */
    private class TransferViewHolderRenderer_NoConnection implements TransferViewHolderRenderer<TransferViewState.NoConnection> {
        @Override
        public void render(TransferViewState.NoConnection state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.setErrorImageVisible(true);
            holder.hideControlButtons();
            holder.setErrorImage(R.drawable.sidemenu_error_data);
        }
    }

    /**
     * Looks the same as NoConnection, but here a card tap emits ChangeSettingsIntent.
     */
    private class TransferViewHolderRenderer_Roaming implements TransferViewHolderRenderer<TransferViewState.Roaming> {
        @Override
        public void render(TransferViewState.Roaming state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.setErrorImageVisible(true);
            holder.hideControlButtons();
            holder.setErrorImage(R.drawable.sidemenu_error_data);

            holder.cardClicks()
                    .map(x -> new TransferViewIntent.ChangeSettingsIntent())
                    .subscribe(intentsSubject);
        }
    }

    /**
     * Uses the storage error image, and a card tap emits GetStorageIntent.
     */
    private class TransferViewHolderRenderer_NeedStorage implements TransferViewHolderRenderer<TransferViewState.NeedStorage> {
        @Override
        public void render(TransferViewState.NeedStorage state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.setErrorImageVisible(true);
            holder.hideControlButtons();
            holder.setErrorImage(R.drawable.sidemenu_error_storage);

            holder.cardClicks()
                    .map(x -> new TransferViewIntent.GetStorageIntent())
                    .subscribe(intentsSubject);
        }
    }

    /**
     * Same look as NeedStorage, but no click is wired, so tapping the card emits nothing.
     */
    private class TransferViewHolderRenderer_NeedStorageNoUpgrade implements TransferViewHolderRenderer<TransferViewState.NeedStorageNoUpgrade> {
        @Override
        public void render(TransferViewState.NeedStorageNoUpgrade state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.setErrorImageVisible(true);
            holder.hideControlButtons();
            holder.setErrorImage(R.drawable.sidemenu_error_storage);
        }
    }

    /**
     * Uses the wifi error image, and a card tap emits ChangeSettingsIntent, as Roaming does.
     */
    private class TransferViewHolderRenderer_NeedWifi implements TransferViewHolderRenderer<TransferViewState.NeedWifi> {
        @Override
        public void render(TransferViewState.NeedWifi state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.setErrorImageVisible(true);
            holder.hideControlButtons();
            holder.setErrorImage(R.drawable.sidemenu_error_wifi);

            holder.cardClicks()
                    .map(x -> new TransferViewIntent.ChangeSettingsIntent())
                    .subscribe(intentsSubject);
        }
    }

    /**
     * No error image call here. The resume button maps each click to PlayIntent.
     */
    private class TransferViewHolderRenderer_Paused implements TransferViewHolderRenderer<TransferViewState.Paused> {
        @Override
        public void render(TransferViewState.Paused state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.showResumeControlButton();
            holder.controlResumeButtonClicks()
                    .map(x -> new TransferViewIntent.PlayIntent())
                    .subscribe(intentsSubject);
        }
    }

    /**
     * Drawn the same as Paused; the only difference is that resume emits ForcePlayIntent instead
     * of PlayIntent.
     */
    private class TransferViewHolderRenderer_AutoPaused implements TransferViewHolderRenderer<TransferViewState.AutoPaused> {
        @Override
        public void render(TransferViewState.AutoPaused state, TransferViewHolder holder) {
            holder.setTitle(state.title());
            holder.setSubtitle(state.subtitle());
            holder.setDetails(state.details());

            holder.setProgressBarVisible(false);

            holder.setThumbnail(state.mediaType(), state.fileName(), state.thumbnailPath(), state.fileSize());
            holder.setThumbnailOverlayVisible(true);

            holder.showResumeControlButton();
            holder.controlResumeButtonClicks()
                    .map(x -> new TransferViewIntent.ForcePlayIntent())
                    .subscribe(intentsSubject);
        }
    }
}
