package com.gallavio.ui.blog.listpost;

/**
 * Value class for BlogPostListIntent.RefreshAllIntent, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogPostListIntent_RefreshAllIntent extends BlogPostListIntent.RefreshAllIntent {

  AutoValue_BlogPostListIntent_RefreshAllIntent() {
  }

  @Override
  public String toString() {
    return "RefreshAllIntent{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListIntent.RefreshAllIntent) {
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
