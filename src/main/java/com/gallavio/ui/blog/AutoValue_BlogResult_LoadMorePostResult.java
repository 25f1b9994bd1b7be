/*
 * Immutable outcome of fetching another page of posts: the posts, the next cursor and an error,
 * all of them optional. No argument is checked, so an instance with every field null is valid.
 * Equality and hashing compare posts, cursor and error in that order, with nulls matching only
 * nulls.
 */
package com.gallavio.ui.blog;

import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;

import java.util.List;

final class AutoValue_BlogResult_LoadMorePostResult extends BlogResult.LoadMorePostResult {

  private final List<BlogPost> posts;
  private final String cursor;
  private final Throwable error;

  AutoValue_BlogResult_LoadMorePostResult(
      @Nullable List<BlogPost> posts,
      @Nullable String cursor,
      @Nullable Throwable error) {
    // Nothing is validated, unlike the action values. Callers must null-check every accessor.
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
    return "LoadMorePostResult{"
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
    if (o instanceof BlogResult.LoadMorePostResult) {
      BlogResult.LoadMorePostResult that = (BlogResult.LoadMorePostResult) o;
      // Two results are equal only if all three fields match pairwise. Any two all-null results
      // are equal and share one hash.
      return (this.posts == null ? that.posts() == null : this.posts.equals(that.posts()))
           && (this.cursor == null ? that.cursor() == null : this.cursor.equals(that.cursor()))
           && (this.error == null ? that.error() == null : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003, letting int overflow wrap, and then
    // XOR-ing the field hash, or 0 when the field is null.
    int h = 1;
    h *= 1000003;
    h ^= (posts == null) ? 0 : posts.hashCode();
    h *= 1000003;
    h ^= (cursor == null) ? 0 : cursor.hashCode();
    h *= 1000003;
    h ^= (error == null) ? 0 : error.hashCode();
    return h;
  }

}
