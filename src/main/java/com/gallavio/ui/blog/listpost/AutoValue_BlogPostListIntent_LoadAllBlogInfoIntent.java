package com.gallavio.ui.blog.listpost;

/**
 * Value class for BlogPostListIntent.LoadAllBlogInfoIntent, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogPostListIntent_LoadAllBlogInfoIntent extends BlogPostListIntent.LoadAllBlogInfoIntent {

  AutoValue_BlogPostListIntent_LoadAllBlogInfoIntent() {
  }

  @Override
  public String toString() {
    return "LoadAllBlogInfoIntent{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListIntent.LoadAllBlogInfoIntent) {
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
