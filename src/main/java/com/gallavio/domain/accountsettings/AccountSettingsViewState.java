/*
 * Defines the states the account settings screen can be in: a loading marker, the full settings
 * data, a request to open the subscription screen, and the cancel confirmation with its outcomes.
 * The abstract variants are built through package-private factories or matching value classes, and
 * these reject null fields.
 */
package com.gallavio.domain.accountsettings;

import com.gallavio.functional.Optional;
import com.gallavio.ui.common.MviViewState;

public class AccountSettingsViewState implements MviViewState {

  /**
   * One plan row. isActive separates the current plan from a migrated one that still has time
   * left.
   */
  public static abstract class SubscriptionViewState {
    public abstract boolean isActive();
    public abstract String title();
    public abstract Optional<String> expiration();
  }

  public static abstract class AccountSettingsDefaultViewState extends AccountSettingsViewState {
    public abstract String subscriptionSize();
    public abstract int subscriptionPercentage();
    /**
     * False when the quota is unlimited.
     */
    public abstract boolean progressVisible();
    public abstract String subscriptionSizeUsed();
    public abstract String subscriptionTrashUsed();

    public abstract boolean upgradeVisible();
    public abstract boolean terminateVisible();

    public abstract Optional<SubscriptionViewState> activeSubscription();
    public abstract Optional<SubscriptionViewState> unactiveSubscription();

    public abstract Optional<String> terminateStatusMessage();
  }

  public static final class AccountSettingsLoadingViewState extends AccountSettingsViewState { }

  public static final class AccountSettingsShowSubscriptionState extends AccountSettingsViewState {
  }

  public static class SubscriptionCancelled extends AccountSettingsViewState {
  }

  public static abstract class ErrorDuringCancel extends AccountSettingsViewState {
    static ErrorDuringCancel from(Throwable throwable) {
      return new AutoValue_AccountSettingsViewState_ErrorDuringCancel(throwable);
    }

    public abstract Throwable throwable();
  }

  public static abstract class CancelSubscriptionConfirmation extends AccountSettingsViewState {
    static CancelSubscriptionConfirmation withMessage(String message) {
      return new AutoValue_AccountSettingsViewState_CancelSubscriptionConfirmation(message);
    }

    public abstract String message();
  }
}
