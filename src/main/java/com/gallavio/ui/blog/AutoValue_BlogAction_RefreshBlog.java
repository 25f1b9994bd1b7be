package com.gallavio.ui.blog;

/**
 * Value class for BlogAction.RefreshBlog, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogAction_RefreshBlog extends BlogAction.RefreshBlog {

  AutoValue_BlogAction_RefreshBlog() {
  }

  @Override
  public String toString() {
    return "RefreshBlog{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.RefreshBlog) {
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
