/*
 * Immutable value holding the ten fields of the default account settings state. The constructor
 * checks every reference field for null before storing it, so accessors never return null, and
 * Optionals must be passed empty rather than null. equals and hashCode cover the same fields in
 * the same order, so two states with equal content are interchangeable as map keys or in
 * comparisons.
 */
package com.gallavio.domain.accountsettings;

import com.gallavio.functional.Optional;

final class AutoValue_AccountSettingsViewState_AccountSettingsDefaultViewState extends AccountSettingsViewState.AccountSettingsDefaultViewState {

  /**
   * Each field mirrors one constructor argument and never changes after construction.
   */
  private final String subscriptionSize;
  private final int subscriptionPercentage;
  private final boolean progressVisible;
  private final String subscriptionSizeUsed;
  private final String subscriptionTrashUsed;
  private final boolean upgradeVisible;
  private final boolean terminateVisible;
  private final Optional<AccountSettingsViewState.SubscriptionViewState> activeSubscription;
  private final Optional<AccountSettingsViewState.SubscriptionViewState> unactiveSubscription;
  private final Optional<String> terminateStatusMessage;

  /**
   * Arguments are positional and follow the accessor order. Swapping two Strings, such as the used
   * and trash texts, would compile but show the wrong labels.
   */
  AutoValue_AccountSettingsViewState_AccountSettingsDefaultViewState(
      String subscriptionSize,
      int subscriptionPercentage,
      boolean progressVisible,
      String subscriptionSizeUsed,
      String subscriptionTrashUsed,
      boolean upgradeVisible,
      boolean terminateVisible,
      Optional<AccountSettingsViewState.SubscriptionViewState> activeSubscription,
      Optional<AccountSettingsViewState.SubscriptionViewState> unactiveSubscription,
      Optional<String> terminateStatusMessage) {
    // Null checks run one field at a time, so the first null argument in order decides which
    // message the NullPointerException carries, and no partly built object escapes.
    if (subscriptionSize == null) {
      throw new NullPointerException("Null subscriptionSize");
    }
    this.subscriptionSize = subscriptionSize;
    this.subscriptionPercentage = subscriptionPercentage;
    this.progressVisible = progressVisible;
    if (subscriptionSizeUsed == null) {
      throw new NullPointerException("Null subscriptionSizeUsed");
    }
    this.subscriptionSizeUsed = subscriptionSizeUsed;
    if (subscriptionTrashUsed == null) {
      throw new NullPointerException("Null subscriptionTrashUsed");
    }
    this.subscriptionTrashUsed = subscriptionTrashUsed;
    this.upgradeVisible = upgradeVisible;
    this.terminateVisible = terminateVisible;
    if (activeSubscription == null) {
      throw new NullPointerException("Null activeSubscription");
    }
    this.activeSubscription = activeSubscription;
    if (unactiveSubscription == null) {
      throw new NullPointerException("Null unactiveSubscription");
    }
    this.unactiveSubscription = unactiveSubscription;
    if (terminateStatusMessage == null) {
      throw new NullPointerException("Null terminateStatusMessage");
    }
    this.terminateStatusMessage = terminateStatusMessage;
  }

  @Override
  public String subscriptionSize() {
    return subscriptionSize;
  }

  @Override
  public int subscriptionPercentage() {
    return subscriptionPercentage;
  }

  @Override
  public boolean progressVisible() {
    return progressVisible;
  }

  @Override
  public String subscriptionSizeUsed() {
    return subscriptionSizeUsed;
  }

  @Override
  public String subscriptionTrashUsed() {
    return subscriptionTrashUsed;
  }

  @Override
  public boolean upgradeVisible() {
    return upgradeVisible;
  }

  @Override
  public boolean terminateVisible() {
    return terminateVisible;
  }

  @Override
  public Optional<AccountSettingsViewState.SubscriptionViewState> activeSubscription() {
    return activeSubscription;
  }

  @Override
  public Optional<AccountSettingsViewState.SubscriptionViewState> unactiveSubscription() {
    return unactiveSubscription;
  }

  @Override
  public Optional<String> terminateStatusMessage() {
    return terminateStatusMessage;
  }

  /**
   * Lists every field by name; Optional fields print through their own toString.
   */
  @Override
  public String toString() {
    return "AccountSettingsDefaultViewState{"
        + "subscriptionSize=" + subscriptionSize + ", "
        + "subscriptionPercentage=" + subscriptionPercentage + ", "
        + "progressVisible=" + progressVisible + ", "
        + "subscriptionSizeUsed=" + subscriptionSizeUsed + ", "
        + "subscriptionTrashUsed=" + subscriptionTrashUsed + ", "
        + "upgradeVisible=" + upgradeVisible + ", "
        + "terminateVisible=" + terminateVisible + ", "
        + "activeSubscription=" + activeSubscription + ", "
        + "unactiveSubscription=" + unactiveSubscription + ", "
        + "terminateStatusMessage=" + terminateStatusMessage
        + "}";
  }

  /**
   * Accepts any AccountSettingsDefaultViewState, not just this class, and reads the other side
   * through its accessors, so equality depends only on the ten values. Strings and Optionals are
   * compared with equals, primitives with ==.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AccountSettingsViewState.AccountSettingsDefaultViewState) {
      AccountSettingsViewState.AccountSettingsDefaultViewState that = (AccountSettingsViewState.AccountSettingsDefaultViewState) o;
      return (this.subscriptionSize.equals(that.subscriptionSize()))
           && (this.subscriptionPercentage == that.subscriptionPercentage())
           && (this.progressVisible == that.progressVisible())
           && (this.subscriptionSizeUsed.equals(that.subscriptionSizeUsed()))
           && (this.subscriptionTrashUsed.equals(that.subscriptionTrashUsed()))
           && (this.upgradeVisible == that.upgradeVisible())
           && (this.terminateVisible == that.terminateVisible())
           && (this.activeSubscription.equals(that.activeSubscription()))
           && (this.unactiveSubscription.equals(that.unactiveSubscription()))
           && (this.terminateStatusMessage.equals(that.terminateStatusMessage()));
    }
    return false;
  }

  /**
   * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
   * the field's hash. Booleans map to 1231 or 1237, the same values Boolean.hashCode uses, and
   * overflow simply wraps in int arithmetic. For example, after the first field h is 1000003 XOR
   * the hash of subscriptionSize.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.subscriptionSize.hashCode();
    h *= 1000003;
    h ^= this.subscriptionPercentage;
    h *= 1000003;
    h ^= this.progressVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.subscriptionSizeUsed.hashCode();
    h *= 1000003;
    h ^= this.subscriptionTrashUsed.hashCode();
    h *= 1000003;
    h ^= this.upgradeVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.terminateVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.activeSubscription.hashCode();
    h *= 1000003;
    h ^= this.unactiveSubscription.hashCode();
    h *= 1000003;
    h ^= this.terminateStatusMessage.hashCode();
    return h;
  }

}
