package com.gallavio.ui.blog;

/**
 * Value class for BlogAction.LoadAllBlogInfo, which has no properties: every instance equals every other.
 */
final class AutoValue_BlogAction_LoadAllBlogInfo extends BlogAction.LoadAllBlogInfo {

  AutoValue_BlogAction_LoadAllBlogInfo() {
  }

  @Override
  public String toString() {
    return "LoadAllBlogInfo{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.LoadAllBlogInfo) {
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
