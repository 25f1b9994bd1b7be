package com.gallavio.ui.blog;

/**
 * Value class for BlogAction.ActionCompleted, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogAction_ActionCompleted extends BlogAction.ActionCompleted {

  AutoValue_BlogAction_ActionCompleted() {
  }

  @Override
  public String toString() {
    return "ActionCompleted{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.ActionCompleted) {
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
