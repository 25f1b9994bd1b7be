/*
 * Immutable value for one subscription row: active flag, display title and optional expiration
 * text. A null title or expiration is rejected at construction.
 */
package com.gallavio.domain.accountsettings;

import com.gallavio.functional.Optional;

final class AutoValue_AccountSettingsViewState_SubscriptionViewState extends AccountSettingsViewState.SubscriptionViewState {

  private final boolean isActive;
  private final String title;
  private final Optional<String> expiration;

  AutoValue_AccountSettingsViewState_SubscriptionViewState(
      boolean isActive,
      String title,
      Optional<String> expiration) {
    this.isActive = isActive;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (expiration == null) {
      throw new NullPointerException("Null expiration");
    }
    this.expiration = expiration;
  }

  @Override
  public boolean isActive() {
    return isActive;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public Optional<String> expiration() {
    return expiration;
  }

  @Override
  public String toString() {
    return "SubscriptionViewState{"
        + "isActive=" + isActive + ", "
        + "title=" + title + ", "
        + "expiration=" + expiration
        + "}";
  }

  /**
   * Matches any SubscriptionViewState with the same flag, title and expiration, read through the
   * other object's accessors.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AccountSettingsViewState.SubscriptionViewState) {
      AccountSettingsViewState.SubscriptionViewState that = (AccountSettingsViewState.SubscriptionViewState) o;
      return (this.isActive == that.isActive())
           && (this.title.equals(that.title()))
           && (this.expiration.equals(that.expiration()));
    }
    return false;
  }

  /**
   * Combines the three fields in order by multiplying by 1000003 and XORing each hash. The flag
   * contributes 1231 when true and 1237 when false, which keeps the hash consistent with equals.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.isActive ? 1231 : 1237;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.expiration.hashCode();
    return h;
  }

}
