/*
 * Immutable value carrying the cursor string for loading the next page of posts. A null cursor is
 * rejected, and two instances are equal when their cursors are equal strings.
 */
package com.gallavio.ui.blog;

final class AutoValue_BlogAction_LoadMorePosts extends BlogAction.LoadMorePosts {

  private final String cursor;

  AutoValue_BlogAction_LoadMorePosts(
      String cursor) {
    if (cursor == null) {
      throw new NullPointerException("Null cursor");
    }
    this.cursor = cursor;
  }

  @Override
  public String cursor() {
    return cursor;
  }

  @Override
  public String toString() {
    return "LoadMorePosts{"
        + "cursor=" + cursor
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.LoadMorePosts) {
      BlogAction.LoadMorePosts that = (BlogAction.LoadMorePosts) o;
      return (this.cursor.equals(that.cursor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked example: cursor "a" has hash 97, so h = 1000003 ^ 97 = 999970.
    int h = 1;
    h *= 1000003;
    h ^= cursor.hashCode();
    return h;
  }

}
