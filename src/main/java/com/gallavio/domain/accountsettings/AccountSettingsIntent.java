package com.gallavio.domain.accountsettings;

import com.gallavio.ui.common.MviIntent;

/**
 * Holder for the intents the account settings screen sends; each nested class carries no data, so
 * the view model routes them only by type.
 */
public class AccountSettingsIntent {

  /**
   * Only start refreshing the UI once we have confirmation that it's ready,
   * otherwise, we have nothing to render it!
   */
  public static final class UIReady implements MviIntent {
  }

  /**
   * The Upgrade button has been pressed, the subscription screen has to be shown.
   */
  public static final class UpgradeButtonClick implements MviIntent {
  }

  /**
   * First step of the cancel subscription process, an alert is shown to ask
   * confirmation to the user
   */
  public static final class StartCancelCurrentSubscription implements MviIntent {

  }

  /**
   * Second step of the cancel subscription process, the alert has been
   * confirmed by user, the subscription is cancelled
   */
  public static final class ConfirmCancelCurrentSubscription implements MviIntent {
  }
}
