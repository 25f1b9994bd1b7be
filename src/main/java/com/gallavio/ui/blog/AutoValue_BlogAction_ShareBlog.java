package com.gallavio.ui.blog;

/**
 * Value class for BlogAction.ShareBlog, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogAction_ShareBlog extends BlogAction.ShareBlog {

  AutoValue_BlogAction_ShareBlog() {
  }

  @Override
  public String toString() {
    return "ShareBlog{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.ShareBlog) {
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
