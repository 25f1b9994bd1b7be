package com.gallavio.ui.blog.listpost;

/**
 * Value class for BlogPostListIntent.BlogShareIntent, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogPostListIntent_BlogShareIntent extends BlogPostListIntent.BlogShareIntent {

  AutoValue_BlogPostListIntent_BlogShareIntent() {
  }

  @Override
  public String toString() {
    return "BlogShareIntent{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListIntent.BlogShareIntent) {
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
