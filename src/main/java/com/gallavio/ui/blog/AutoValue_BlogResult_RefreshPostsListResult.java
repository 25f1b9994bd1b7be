/*
 * Immutable value carrying the outcome of a posts-list refresh: the posts, a cursor string and an
 * error, each possibly null. Fields are stored as given. equals compares against any
 * BlogResult.RefreshPostsListResult through its accessors, and hashCode mixes the same three
 * fields, so equal values hash alike.
 */
package com.gallavio.ui.blog;

import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;

import java.util.List;

final class AutoValue_BlogResult_RefreshPostsListResult extends BlogResult.RefreshPostsListResult {

  private final List<BlogPost> posts;

  private final String cursor;

  private final Throwable error;

  AutoValue_BlogResult_RefreshPostsListResult(
      @Nullable List<BlogPost> posts,
      @Nullable String cursor,
      @Nullable Throwable error) {
    this.posts = posts;
    this.cursor = cursor;
    this.error = error;
  }

  @Nullable
  @Override
  public List<BlogPost> posts() {
    return posts;
  }

  @Nullable
  @Override
  public String cursor() {
    return cursor;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public String toString() {
    return "RefreshPostsListResult{"
        + "posts=" + posts + ", "
        + "cursor=" + cursor + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.RefreshPostsListResult) {
      BlogResult.RefreshPostsListResult that = (BlogResult.RefreshPostsListResult) o;
      // Compares field by field in declaration order. A null field equals only a null field, so a
      // result without a cursor differs from an otherwise identical result whose cursor is set.
      return ((this.posts == null) ? (that.posts() == null) : this.posts.equals(that.posts()))
           && ((this.cursor == null) ? (that.cursor() == null) : this.cursor.equals(that.cursor()))
           && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes posts, cursor and error in declaration order: multiply by 1000003, then XOR in each
    // hash, using 0 for null. Overflow wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (posts == null) ? 0 : posts.hashCode();
    h$ *= 1000003;
    h$ ^= (cursor == null) ? 0 : cursor.hashCode();
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : error.hashCode();
    return h$;
  }

}
