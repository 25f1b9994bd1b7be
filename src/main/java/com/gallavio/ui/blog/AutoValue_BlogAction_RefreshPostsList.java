package com.gallavio.ui.blog;

/**
 * Value class for BlogAction.RefreshPostsList, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogAction_RefreshPostsList extends BlogAction.RefreshPostsList {

  AutoValue_BlogAction_RefreshPostsList() {
  }

  @Override
  public String toString() {
    return "RefreshPostsList{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.RefreshPostsList) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    return h$;
  }

}
