/*
 * Turns each transfer-screen intent into an upload side effect: showing a screen, saving a pause
 * or play control status, marking an upload as forced, or retrying pending transfers.
 * processAction defers the work into an Observable, and process dispatches on the intent's runtime
 * type. Only the storage intent consults the promoted plan repository, which it uses to choose
 * between two screens.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.client.transfer.PendingTransferRetrier;
import com.gallavio.client.transfer.TransferControlStatus;
import com.gallavio.client.transfer.upload.UploadTransferControlRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.dal.ForcedUploadRepository;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.functional.Optional;

import io.reactivex.Observable;

public class UploadTransferActionProcessor implements TransferActionProcessor {

    /**
     * Default collaborators are built when the object is constructed. The setters below replace
     * them, and only actions processed afterwards see the replacement.
     */
    private PromotedPlanRepository promotedPlanRepository = new PromotedPlanRepository();
    private SubscriptionHelper subscriptionHelper = SubscriptionHelper.getNewInstance();

    protected final DisplayManager displayManager;
    protected final PendingTransferRetrier pendingTransferRetrier;

    public UploadTransferActionProcessor(final DisplayManager displayManager,
                                         final PendingTransferRetrier pendingTransferRetrier) {
        this.displayManager = displayManager;
        this.pendingTransferRetrier = pendingTransferRetrier;
    }

    protected void setPromotedPlanRepository(PromotedPlanRepository promotedPlanRepository) {
        this.promotedPlanRepository = promotedPlanRepository;
    }

    public void setSubscriptionHelper(SubscriptionHelper subscriptionHelper) {
        this.subscriptionHelper = subscriptionHelper;
    }

    @Override
    public Observable<Object> processAction(Object action) {
        // fromCallable runs process on each subscription, not when processAction is called, and
        // emits the action itself. If the Observable is subscribed more than once, the side effect
        // runs again each time.
        return Observable.fromCallable(() -> process(action));
    }

    private Object process(Object action) {
        if (action instanceof TransferViewIntent.GetStorageIntent) {
            handleGetStorageIntent();
        } else if (action instanceof TransferViewIntent.ChangeSettingsIntent) {
            displayManager.showScreen(Controller.ScreenID.SETTINGS_SCREEN_ID);
        } else if (action instanceof TransferViewIntent.PauseIntent) {
            UploadTransferControlRepository.getInstance().save(TransferControlStatus.Paused);
        } else if (action instanceof TransferViewIntent.PlayIntent) {
            UploadTransferControlRepository.getInstance().save(TransferControlStatus.Playing);
        } else if (action instanceof TransferViewIntent.ForcePlayIntent) {
            ForcedUploadRepository.getInstance().wasForced(true);
        } else if (action instanceof TransferViewIntent.RetryIntent) {
            pendingTransferRetrier.retry();
        }

        // Returning the input unchanged lets later stages see every action, including unknown
        // types that matched no branch and caused no side effect.
        return action;
    }

    /**
     * blockingGet holds the subscribing thread until the repository answers. A non-null plan leads
     * to the promoted plan screen; otherwise the subscription screen opens with an empty Optional.
     */
    private void handleGetStorageIntent() {
        // Check if we should present the Promoted Plan Screen or the Generic
        // Screen.

        if(promotedPlanRepository.getPromotedPlanImmediate().blockingGet() != null) {
            displayManager.showScreen(Controller.ScreenID.PROMOTED_PLAN_SCREEN_ID);
        } else {
            subscriptionHelper.showSubscriptionScreen(Optional.empty());
        }
    }
}
