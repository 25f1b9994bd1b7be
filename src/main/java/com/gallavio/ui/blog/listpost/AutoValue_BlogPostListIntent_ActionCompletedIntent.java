package com.gallavio.ui.blog.listpost;

/**
 * Value class for BlogPostListIntent.ActionCompletedIntent, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogPostListIntent_ActionCompletedIntent extends BlogPostListIntent.ActionCompletedIntent {

  AutoValue_BlogPostListIntent_ActionCompletedIntent() {
  }

  @Override
  public String toString() {
    return "ActionCompletedIntent{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListIntent.ActionCompletedIntent) {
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
