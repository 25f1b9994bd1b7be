/*
 * Immutable value for the outcome of a blog save: a required status plus an optional saved blog
 * and an optional error. The constructor rejects a null status with a NullPointerException, which
 * lets equals and hashCode call methods on status without null checks. savedBlog and error may
 * each be null and compare equal only to null.
 */
package com.gallavio.ui.blog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.Blog;

final class AutoValue_BlogResult_SaveBlogResult extends BlogResult.SaveBlogResult {

  private final BlogResult.Status status;

  private final Blog savedBlog;

  private final Throwable error;

  AutoValue_BlogResult_SaveBlogResult(
      BlogResult.Status status,
      @Nullable Blog savedBlog,
      @Nullable Throwable error) {
    // Fails fast at construction, so a missing status cannot surface later inside equals or
    // hashCode.
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.savedBlog = savedBlog;
    this.error = error;
  }

  @NonNull
  @Override
  public BlogResult.Status status() {
    return status;
  }

  @Nullable
  @Override
  public Blog savedBlog() {
    return savedBlog;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public String toString() {
    return "SaveBlogResult{"
        + "status=" + status + ", "
        + "savedBlog=" + savedBlog + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.SaveBlogResult) {
      BlogResult.SaveBlogResult that = (BlogResult.SaveBlogResult) o;
      // status is known to be non-null, so its equals is called directly. The two nullable fields
      // each go through a null-matches-only-null check.
      return this.status.equals(that.status())
           && ((this.savedBlog == null) ? (that.savedBlog() == null) : this.savedBlog.equals(that.savedBlog()))
           && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR mixing over status, savedBlog and error. Only the
    // nullable fields fall back to 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= (savedBlog == null) ? 0 : savedBlog.hashCode();
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : error.hashCode();
    return h$;
  }

}
