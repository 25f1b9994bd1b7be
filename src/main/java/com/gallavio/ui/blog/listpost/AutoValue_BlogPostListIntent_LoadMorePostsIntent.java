/*
 * Carries the paging cursor of a load-more request as an immutable value. The constructor rejects
 * null, so cursor() never returns null, and equals and hashCode depend only on the cursor string.
 */
package com.gallavio.ui.blog.listpost;

final class AutoValue_BlogPostListIntent_LoadMorePostsIntent extends BlogPostListIntent.LoadMorePostsIntent {

  private final String cursor;

  AutoValue_BlogPostListIntent_LoadMorePostsIntent(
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
    return "LoadMorePostsIntent{"
        + "cursor=" + cursor
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListIntent.LoadMorePostsIntent) {
      BlogPostListIntent.LoadMorePostsIntent that = (BlogPostListIntent.LoadMorePostsIntent) o;
      return this.cursor.equals(that.cursor());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Starting from 1 and multiplying by 1000003 gives 1000003, so the result is 1000003 ^
    // cursor.hashCode().
    h ^= cursor.hashCode();
    return h;
  }

}
