/*
 * Shows the account's storage usage and subscription details, and lets the user upgrade or cancel
 * the subscription, in a model-view-intent loop. onViewCreated builds and initialises the view
 * model, then feeds it a single merged stream of button clicks, dialog confirmations and lifecycle
 * intents. onStart subscribes to the view model's states, split by concrete state class, and
 * routes each one to the matching render overload. onResume sends UIReady through update, so the
 * screen asks for fresh data on every resume. The cancel flow is a round trip: a terminate click
 * produces a confirmation state, and the dialog's positive button sends the confirm intent back
 * in.
 */
package com.gallavio.ui.accountsettings;

import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.ChooseSubscriptionScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.domain.accountsettings.AccountSettingsIntent;
import com.gallavio.domain.accountsettings.AccountSettingsViewModel;
import com.gallavio.domain.accountsettings.AccountSettingsViewState;
import com.gallavio.functional.Optional;
import com.gallavio.platform.AndroidDialogManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.common.MviIntent;
import com.gallavio.ui.common.ViewModelFactory;
import com.gallavio.util.RXUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class AndroidAccountSettingsStorage extends BasicFragment {

    /**
     * Assigned in onViewCreated; onStart and every render path dereference it, so it relies on the
     * fragment lifecycle running onViewCreated before onStart.
     */
    AccountSettingsViewModel accountSettingsViewModel;

    /**
     * Carries intents that come from no view, currently UIReady from update(). A PublishSubject
     * does not replay, so an item pushed while nothing is subscribed is lost.
     */
    PublishSubject<MviIntent> mviIntents = PublishSubject.create();
    /**
     * The cancel-confirmation dialog pushes into this. It is kept separate from the click streams
     * because the dialog is built later, inside render.
     */
    private final PublishSubject<MviIntent> confirmCancelSubscriptionIntents = PublishSubject.create();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fra_account_settings_storage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view model is obtained each time the view is created. It gets its collaborators
        // through init rather than a constructor.
        accountSettingsViewModel = ViewModelFactory.getInstance().create(AccountSettingsViewModel.class);

        final Configuration configuration = Controller.getInstance().getConfiguration();
        final Localization localization = Controller.getInstance().getLocalization();
        final LruCache<String, Object> cache = Controller.getInstance().getCache();

        // Both handlers are built from the same configuration object. The localization and cache
        // come from the shared controller.
        accountSettingsViewModel.init(new AccountQuotaHandler(configuration),
                new SubscriptionHandler(configuration),
                new SubscriptionHelper(),
                localization,
                cache);

        // Each click is mapped to an intent object, so the view model never sees raw view events.
        final Observable<MviIntent> upgradeClicks = RxView.clicks(view.findViewById(R.id.account_settings_upgrade))
                .map(o -> new AccountSettingsIntent.UpgradeButtonClick());

        final Observable<MviIntent> terminateClicks = RxView.clicks(view.findViewById(R.id.account_settings_terminate_subscription))
                .map(o -> new AccountSettingsIntent.StartCancelCurrentSubscription());

        // The four sources are interleaved in emission order. Their order in this call carries no
        // priority.
        accountSettingsViewModel.processIntents(Observable.merge(
                upgradeClicks,
                terminateClicks,
                confirmCancelSubscriptionIntents,
                mviIntents
        ));
    }

    /**
     * Asks the user to confirm cancellation with localized proceed and cancel labels and no title.
     * Only the proceed action emits ConfirmCancelCurrentSubscription; the cancel action is null,
     * so declining sends no intent.
     */
    private void render(AccountSettingsViewState.CancelSubscriptionConfirmation confirmation) {
        final String msg = confirmation.message();
        final String yesText = Controller.getInstance().getLocalization().getLanguage("terminate_service_dialog_proceed");
        final String noText = Controller.getInstance().getLocalization().getLanguage("terminate_service_dialog_cancel");

        final Runnable confirmRunnable = () -> confirmCancelSubscriptionIntents.onNext(new AccountSettingsIntent.ConfirmCancelCurrentSubscription());
        PlatformFactory.getDialogManager().showAlertDialog(getContainerActivity(), null, msg, yesText, confirmRunnable, noText, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is one subscription per state class. ofType both filters and casts, so Java can
        // resolve this::render to the overload for that exact class. Stream errors go to
        // RXUtils.LOG_ERROR.
        cd().add(accountSettingsViewModel
                .states()
                .ofType(AccountSettingsViewState.AccountSettingsLoadingViewState.class)
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );

        cd().add(accountSettingsViewModel
                .states()
                .ofType(AccountSettingsViewState.AccountSettingsShowSubscriptionState.class)
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );

        cd().add(accountSettingsViewModel
                .states()
                .ofType(AccountSettingsViewState.AccountSettingsDefaultViewState.class)
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );

        cd().add(accountSettingsViewModel
                .states()
                .ofType(AccountSettingsViewState.SubscriptionCancelled.class)
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );

        cd().add(accountSettingsViewModel
                .states()
                .ofType(AccountSettingsViewState.ErrorDuringCancel.class)
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );

        cd().add(accountSettingsViewModel
                .states()
                .ofType(AccountSettingsViewState.CancelSubscriptionConfirmation.class)
                .subscribe(this::render, RXUtils.LOG_ERROR)
        );
    }

    // Render functions
    private void render(AccountSettingsViewState.ErrorDuringCancel cancel) {
        // Shows a plain alert whose text ChooseSubscriptionScreenController derives from the
        // failure's throwable.
        new AndroidDialogManager().showAlertDialog(getContainerActivity()
                , ChooseSubscriptionScreenController.getMessageFromThrowable(cancel.throwable()));
    }

    private void render(AccountSettingsViewState.SubscriptionCancelled state) {
        // Reports success through the display manager rather than a dialog.
        final String msg = Controller.getInstance().getLocalization().getLanguage("choosesubscription_msgUpdateSucceeded");
        Controller.getInstance().getDisplayManager().showMessage(msg);
    }

    /**
     * Public, so callers outside the fragment can also trigger a reload by sending UIReady.
     */
    public void update() {
        mviIntents.onNext(new AccountSettingsIntent.UIReady());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends UIReady on every resume, including the first, so data is requested again each time
        // the screen comes back.
        update();
    }

    private void render(AccountSettingsViewState.AccountSettingsDefaultViewState state) {
        // A state can arrive after the view is destroyed, and every lookup below needs the view,
        // so the method bails out.
        if (getView() == null) {
            return;
        }

        // Hides the spinner that the loading state showed. This is what ends the loading phase
        // visually.
        getView().findViewById(R.id.account_settings_loading).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.account_settings_storage_size_title)).setText(state.subscriptionSize());
        ((ProgressBar) getView().findViewById(R.id.account_settings_storage_size_percentage)).setProgress(state.subscriptionPercentage());
        ((ProgressBar) getView().findViewById(R.id.account_settings_storage_size_percentage)).setVisibility(state.progressVisible() ? View.VISIBLE : View.INVISIBLE);
        ((TextView) getView().findViewById(R.id.account_settings_storage_size_used)).setText(state.subscriptionSizeUsed());
        ((TextView) getView().findViewById(R.id.account_settings_storage_size_trash)).setText(state.subscriptionTrashUsed());
        // GONE removes the button from the layout entirely, while the progress bar above uses
        // INVISIBLE and keeps its space.
        getView().findViewById(R.id.account_settings_upgrade).setVisibility(state.upgradeVisible() ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.account_settings_terminate_subscription).setVisibility(state.terminateVisible() ? View.VISIBLE : View.GONE);

        final View activeSubscriptionView = getView().findViewById(R.id.account_settings_active_subscription);
        // The view is hidden first, and renderSubscription only makes it visible when the Optional
        // holds a value. An absent subscription therefore clears whatever an earlier render
        // showed.
        activeSubscriptionView.setVisibility(View.GONE);
        state.activeSubscription().ifPresent(subscription -> renderSubscription(activeSubscriptionView, subscription));

        final View inactiveSubscriptionView = getView().findViewById(R.id.account_settings_inactive_subscription);
        inactiveSubscriptionView.setVisibility(View.GONE);
        state.unactiveSubscription().ifPresent(subscription -> renderSubscription(inactiveSubscriptionView, subscription));

        // When the message is absent, the text view is hidden but its old text is not cleared,
        // since setText runs only when a message is present.
        final int terminateStatusVisibility = state.terminateStatusMessage().isPresent() ? View.VISIBLE : View.GONE;
        final TextView terminatedStatusText = (TextView) getView().findViewById(R.id.account_settings_terminate_status_text);
        terminatedStatusText.setVisibility(terminateStatusVisibility);
        state.terminateStatusMessage().ifPresent(terminatedStatusText::setText);
    }

    private void render(AccountSettingsViewState.AccountSettingsLoadingViewState state) {
        if (getView() == null) {
            return;
        }

        // Only shows the spinner; the default-state render is the one that hides it again.
        getView().findViewById(R.id.account_settings_loading).setVisibility(View.VISIBLE);
    }

    private void render(AccountSettingsViewState.AccountSettingsShowSubscriptionState state) {
        // blockingGet waits on the calling thread for the repository. A non-null promoted plan
        // opens the promoted plan screen and skips the regular subscription screen.
        if (new PromotedPlanRepository().getPromotedPlanImmediate().blockingGet() != null) {
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.PROMOTED_PLAN_SCREEN_ID);
            return;
        }

        // The container activity must be a Screen, or this cast throws ClassCastException.
        SubscriptionHelper.getNewInstance().showSubscriptionScreen(Optional.of((Screen) getContainerActivity()));
    }


    /**
     * Fills one subscription card. An active subscription gets the accent title colour, the active
     * label and a hidden expiration description; an inactive one gets the light foreground colour,
     * the inactive label and a visible description. A missing expiration shows an empty string.
     * The card is made visible last.
     */
    private void renderSubscription(View root, AccountSettingsViewState.SubscriptionViewState subscription) {
        ((TextView) root.findViewById(R.id.subscription_title)).setText(subscription.title());

        final int textColor = getResources().getColor(subscription.isActive() ? R.color.accent : R.color.custom_main_foreground_light_color);
        ((TextView) root.findViewById(R.id.subscription_title)).setTextColor(textColor);

        final String type = Controller.getInstance().getLocalization().getLanguage(subscription.isActive() ? "account_settings_active_subscription_title" : "account_settings_inactive_subscription_title");
        ((TextView) root.findViewById(R.id.subscription_type)).setText(type);
        ((TextView) root.findViewById(R.id.subscription_expiration)).setText(subscription.expiration().orElse(""));
        root.findViewById(R.id.subscription_expiration_description).setVisibility(subscription.isActive() ? View.GONE : View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }
}
