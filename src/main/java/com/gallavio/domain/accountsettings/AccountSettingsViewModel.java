/*
 * Turns user intents from the account settings screen into a stream of view states.
 * composeViewStates splits the merged intent stream by type. UIReady loads the cached state and
 * then a fresh remote state, UpgradeButtonClick asks for the subscription screen, and the two
 * cancel intents drive a confirm-then-cancel flow. retrieveViewStateRemote fetches quota, plan and
 * subscription data, builds the full screen state, and stores it in the cache; it also writes the
 * plans and optionalName fields, which startCancelSubscription later reads to pick the dialog
 * text. init must run before any intent arrives, since the cache and localization are only set
 * there.
 */
package com.gallavio.domain.accountsettings;

import android.util.LruCache;

import com.gallavio.client.account.AccountQuota;
import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.account.SubscriptionInfo;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.client.localization.Localization;
import com.gallavio.functional.Optional;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.ui.common.BaseViewModel;
import com.gallavio.ui.common.MviIntent;
import com.gallavio.util.DateUtil;
import com.gallavio.util.Log;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.util.RxLog;
import com.gallavio.util.StringUtil;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountSettingsViewModel
    extends BaseViewModel<MviIntent, AccountSettingsViewState> {

  private static final String TAG_LOG = AccountSettingsViewModel.class.getSimpleName();

  /**
   * Key for the last remotely built default state: the simple class name plus a suffix, giving
   * "AccountSettingsDefaultViewState_LAST_REMOTE_STATE".
   */
  protected static final String CACHE_KEY =
      AccountSettingsViewState.AccountSettingsDefaultViewState.class.getSimpleName()
          + "_LAST_REMOTE_STATE";

  private SubscriptionHelper subscriptionHelper;
  private LruCache<String, Object> cache;
  private Localization localization;

  private AccountQuotaHandler accountQuotaHandler;
  /**
   * Built from the Controller singleton's configuration when the object is created, then replaced
   * by the handler passed to init.
   */
  private SubscriptionHandler subscriptionHandler =
      new SubscriptionHandler(Controller.getInstance().getConfiguration());

  /**
   * switchMap disposes any cancel still running when a new confirmation arrives, so only the
   * latest request keeps emitting states.
   */
  private ObservableTransformer<? super AccountSettingsIntent.ConfirmCancelCurrentSubscription,
      ? extends AccountSettingsViewState> cancelSubscriptionProcessor =
      intentObservable -> intentObservable.switchMap(subscription -> cancelSubscription());

  private ObservableTransformer<? super AccountSettingsIntent.StartCancelCurrentSubscription,
      ? extends AccountSettingsViewState> startCancelSubscriptionProcessor =
      intentObservable -> intentObservable.switchMap(subscription -> startCancelSubscription());

  /**
   * Both are written by each remote load and stay empty until the first one runs, so a cancel
   * dialog opened before that gets the immediate-termination text.
   */
  private Optional<String> optionalName = Optional.empty();
  private List<Plan> plans = new ArrayList<>();

  public AccountSettingsViewModel() {
  }

  /**
   * Emits loading, then runs the cancel call and emits SubscriptionCancelled, then a fresh remote
   * state. Remote failures are already swallowed inside retrieveViewStateRemoteObservable, so the
   * error branch catches a failing cancel call: it replays the cached state, if any, and ends with
   * ErrorDuringCancel carrying the error.
   */
  private ObservableSource<AccountSettingsViewState> cancelSubscription() {
    return Observable.<AccountSettingsViewState>just(new AccountSettingsViewState.AccountSettingsLoadingViewState())
        .concatWith(Single.fromCallable(() -> {
          subscriptionHandler.cancelSubscriptionPlan();
          return new AccountSettingsViewState.SubscriptionCancelled();
        }).toObservable())
        .concatWith(retrieveViewStateRemoteObservable())
        .onErrorResumeNext(error -> {
          Observable<AccountSettingsViewState> errorState =
              Observable.just(AccountSettingsViewState.ErrorDuringCancel.from(error));

          return retrieveViewStateCacheObservable().concatWith(errorState);
        });
  }

  /**
   * Uses the immediate-termination message if the current plan's period is "forever" or no current
   * plan name is known, and the default message otherwise. The ${APP_NAME} placeholder is then
   * filled with the localized app name.
   */
  private ObservableSource<AccountSettingsViewState> startCancelSubscription() {
    // blockingFirst(null) runs synchronously over the in-memory list and yields null when no plan
    // carries the current name.
    boolean isPlanImmediate = optionalName.map(name ->
        Observable.fromIterable(plans)
            .filter(plan -> plan.getName().equals(name))
            .blockingFirst(null)
    ).map(plan -> plan.getPeriod().equals("forever")).orElse(true);

    String defaultMessage =
        localization.getLanguage("terminate_service_dialog_message");

    String immediateMessage =
        localization.getLanguage("terminate_service_dialog_message_immediate_termination");

    String message = isPlanImmediate ? immediateMessage : defaultMessage;

    message = message.replace("${APP_NAME}", localization.getLanguage("app_name"));

    return Observable.just(
        AccountSettingsViewState.CancelSubscriptionConfirmation.withMessage(message)
    );
  }

  /**
   * Each UIReady starts its own load through flatMap: loading first, then the cached state if one
   * exists, then the remote state. A failing remote load ends that sequence quietly, leaving the
   * cached state on screen. Every emitted state goes through the STATE log.
   */
  @Override protected Observable<AccountSettingsViewState> composeViewStates(Observable<MviIntent> intentObservable) {
    return Observable.merge(
        intentObservable.ofType(AccountSettingsIntent.UIReady.class)
            .flatMap(uiReady ->
                Observable.concat(retrieveViewStateCacheObservable(), retrieveViewStateRemoteObservable())
                    .startWith(new AccountSettingsViewState.AccountSettingsLoadingViewState())
            ),
        intentObservable.ofType(AccountSettingsIntent.UpgradeButtonClick.class)
            .map(upgradeClick -> new AccountSettingsViewState.AccountSettingsShowSubscriptionState()),
        intentObservable.ofType(AccountSettingsIntent.ConfirmCancelCurrentSubscription.class)
            .compose(cancelSubscriptionProcessor),
        intentObservable.ofType(AccountSettingsIntent.StartCancelCurrentSubscription.class)
            .compose(startCancelSubscriptionProcessor)
    ).compose(RxLog.<AccountSettingsViewState>log("STATE"));
  }

  /**
   * Must be called before intents flow: it replaces the default subscription handler and supplies
   * the cache and localization that every loader dereferences.
   */
  public void init(AccountQuotaHandler accountQuotaHandler,
      SubscriptionHandler subscriptionHandler, SubscriptionHelper subscriptionHelper,
      Localization localization, LruCache<String, Object> cache) {
    super.init();

    this.accountQuotaHandler = accountQuotaHandler;
    this.subscriptionHandler = subscriptionHandler;
    this.subscriptionHelper = subscriptionHelper;
    this.cache = cache;
    this.localization = localization;
  }

  /**
   * The cache is read when this method is called, not when the result is subscribed. A value of
   * another type under CACHE_KEY would fail the cast.
   */
  private Observable<AccountSettingsViewState> retrieveViewStateCacheObservable() {
    AccountSettingsViewState viewStateCached =
        (AccountSettingsViewState) cache.get(CACHE_KEY);

    return viewStateCached == null ?
        Observable.empty() :
        Observable.just(viewStateCached);
  }

  /**
   * onErrorComplete turns any exception from the remote load into an empty completion, so callers
   * never receive remote errors.
   */
  private Observable<AccountSettingsViewState.AccountSettingsDefaultViewState> retrieveViewStateRemoteObservable() {
    return Maybe.fromCallable(this::retrieveViewStateRemote)
        .onErrorComplete()
        .toObservable();
  }

  /**
   * Besides returning the state, this overwrites plans and optionalName and stores the result in
   * the cache; later cache reads and the cancel dialog depend on these writes. An unlimited quota
   * shows a localized label instead of a size and hides the progress bar.
   */
  private AccountSettingsViewState.AccountSettingsDefaultViewState retrieveViewStateRemote() throws Exception {
    AccountQuota accountQuota = accountQuotaHandler.getAndUpdateAccountQuota();

    String subscriptionSize = accountQuota.isUnlimited() ?
        localization.getLanguage("account_settings_storage_unlimited") :
        MetadataItemUtils.getFileSizeAsHuman(accountQuota.getQuota());

    plans = subscriptionHandler.getAvailableSubscriptionPlans(false);
    SubscriptionInfo subscriptionInfo = subscriptionHandler.getCurrentSubscriptionInfo();
    optionalName = Optional.ofNullable(subscriptionInfo)
        .map(SubscriptionInfo::getPlan);

    Optional<Plan> activePlan = retrievePlanForSubscription(optionalName, plans);

    // Upgrade shows when either the subscription button or the upgrade link is enabled. Terminate
    // needs the helper flag, a known current subscription and a status other than canceled.
    boolean upgradeButtonAvailable =
        subscriptionHelper.isSubscriptionButtonAvailable() ||
        subscriptionHelper.isUpgradeLinkAvailable();

    boolean terminateButtonAvailable =
        subscriptionHelper.isTerminateButtonAvailable() &&
        subscriptionInfo != null &&
        !subscriptionInfo.hasStatus("canceled");

    AccountSettingsViewState.AccountSettingsDefaultViewState accountSettings =
        new AutoValue_AccountSettingsViewState_AccountSettingsDefaultViewState(
            subscriptionSize,
            computePercentage(accountQuota.getUsed(), accountQuota.getQuota()),
            !accountQuota.isUnlimited(),
            getStringWithFileSize(localization, "account_settings_storage_used", accountQuota.getUsed()),
            getStringWithFileSize(localization, "account_settings_storage_trash", accountQuota.getSoftdeleted()),
            upgradeButtonAvailable,
            terminateButtonAvailable,
            retrieveActiveSubscriptionView(activePlan, subscriptionInfo),
            retrieveInactiveSubscriptionView(plans, subscriptionInfo),
            getTerminateStatusMessage(subscriptionInfo));

    cache.put(CACHE_KEY, accountSettings);
    return accountSettings;
  }

  /**
   * Only for a canceled subscription: takes the day difference between its delete date and now,
   * truncated to int, and puts that number into the localized notice. In every other case the
   * result is empty.
   */
  private Optional<String> getTerminateStatusMessage(SubscriptionInfo subscriptionInfo) {
    if (subscriptionInfo != null && subscriptionInfo.hasStatus("canceled")) {
      long today = Calendar.getInstance().getTimeInMillis();
      int days = (int) DateUtil.getTimeDifferenceInDays(subscriptionInfo.getDeleteDate(), today);
      return Optional.of(
          localization.getLanguageWithNumber("terminate_service_plan_has_been_canceled", days)
      );
    }

    return Optional.empty();
  }

  /**
   * Returns the plan whose name matches, skipping free plans that last forever. A plan with price
   * 0 and period "forever" is dropped, while price 0 with period "month" is kept. An empty name
   * gives an empty result.
   */
  private Optional<Plan> retrievePlanForSubscription(Optional<String> optionalName, List<Plan> plans) {
    return optionalName.map(name ->
        Observable.fromIterable(plans)
            .filter(plan -> plan.getName().equals(name))
            .filter(plan -> plan.getPrice().doubleValue() != 0 || !"forever".equals(plan.getPeriod()))
            .doOnError(error -> Log.error(TAG_LOG, "error iterating on plans", error))
            .blockingFirst(null)
    );
  }

  private static String getStringWithFileSize(Localization localization, String id, long size) {
    return localization.getLanguage(id).replace("${N}", MetadataItemUtils.getFileSizeAsHuman(size));
  }

  /**
   * Rounds used over total to a whole percent; for example, 250 of 1000 gives 0.25 and then 25.
   * With both at 0 the fraction is NaN, and Math.round returns 0.
   */
  private int computePercentage(long left, long top) {
    double fraction = (double) left/(double)top;
    return (int) Math.round(fraction * 100.0);
  }

  /**
   * A present active plan implies subscriptionInfo is non-null, since the plan name came from it.
   * The expiration is the next renewal date with no time added.
   */
  private Optional<AccountSettingsViewState.SubscriptionViewState> retrieveActiveSubscriptionView(
      Optional<Plan> activePlan, SubscriptionInfo subscriptionInfo) {
    return activePlan.map(plan ->
        new AutoValue_AccountSettingsViewState_SubscriptionViewState(
            true,
            plan.getDisplayname(),
            computeExpirationDate(
                Optional.ofNullable(subscriptionInfo.getNextRenewal()),
                Optional.empty())
        )
    );
  }

  /**
   * Takes the first history entry with status "migrated" and positive remaining time; blockingGet
   * returns null when none matches, which gives an empty result. The expiration shown is the
   * current subscription's next renewal pushed later by that remaining time.
   */
  private Optional<AccountSettingsViewState.SubscriptionViewState> retrieveInactiveSubscriptionView(List<Plan> plans, SubscriptionInfo active)
      throws Exception {
    List<SubscriptionInfo> history = subscriptionHandler.getSubscriptionHistory();
    SubscriptionInfo inactive =
        Observable.fromIterable(history)
        .filter(subscriptionInfo -> subscriptionInfo.hasStatus("migrated"))
        .filter(subscriptionInfo -> subscriptionInfo.getRemainingTime().orElse(0L) > 0L)
        .firstElement()
        .blockingGet();

    return retrievePlanForSubscription(
        Optional.ofNullable(inactive).map(SubscriptionInfo::getPlan),
        plans
    ).map(plan -> new AutoValue_AccountSettingsViewState_SubscriptionViewState(
        false,
        plan.getDisplayname(),
        computeExpirationDate(
            Optional.ofNullable(active.getNextRenewal()),
            inactive.getRemainingTime())
        )
    );
  }

  /**
   * Parses the renewal date and adds the remaining time straight to its epoch milliseconds. It
   * then formats the result like the OS settings and fills ${DATE}; for example, 1,000,000 ms plus
   * 86,400,000 gives 87,400,000 ms. Empty when there is no renewal date.
   */
  protected Optional<String> computeExpirationDate(Optional<String> nextRenewal, Optional<Long> remainingTime) {
    return nextRenewal.map(nextRenewalRaw -> {
      Long timeStamp = DateUtil.parseDateTime(nextRenewalRaw).getTime().getTime();
      Long nextRenewalMillis = timeStamp + remainingTime.orElse(0L);
      String formattedDate = localization.getDateFormattedLikeOSSettings(nextRenewalMillis);
      String expires = localization.getLanguage("subscription_expires_on");
      return StringUtil.replaceAll(expires, "${DATE}", formattedDate);
    });
  }
}
