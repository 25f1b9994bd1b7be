package com.gallavio.ui.blog;

/**
 * Value class for BlogResult.ActionCompletedResult, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogResult_ActionCompletedResult extends BlogResult.ActionCompletedResult {

  AutoValue_BlogResult_ActionCompletedResult() {
  }

  @Override
  public String toString() {
    return "ActionCompletedResult{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.ActionCompletedResult) {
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
