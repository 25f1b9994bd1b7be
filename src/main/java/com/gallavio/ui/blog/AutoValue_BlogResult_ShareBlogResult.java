/*
 * Immutable value for the outcome of a share request: a required status, the blog's URL string and
 * an error, with the last two nullable. The constructor throws a NullPointerException for a null
 * status. That guarantee lets equals and hashCode use status directly, while the URL and the error
 * compare equal only when both are null or equal by their own equals.
 */
package com.gallavio.ui.blog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class AutoValue_BlogResult_ShareBlogResult extends BlogResult.ShareBlogResult {

  private final BlogResult.Status status;

  private final String blogUrl;

  private final Throwable error;

  AutoValue_BlogResult_ShareBlogResult(
      BlogResult.Status status,
      @Nullable String blogUrl,
      @Nullable Throwable error) {
    // Rejects a null status at construction, so the object is never built without one.
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.blogUrl = blogUrl;
    this.error = error;
  }

  @NonNull
  @Override
  public BlogResult.Status status() {
    return status;
  }

  @Nullable
  @Override
  public String blogUrl() {
    return blogUrl;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public String toString() {
    return "ShareBlogResult{"
        + "status=" + status + ", "
        + "blogUrl=" + blogUrl + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.ShareBlogResult) {
      BlogResult.ShareBlogResult that = (BlogResult.ShareBlogResult) o;
      // The status is compared first, then the URL and the error, each allowing null only against
      // null.
      return this.status.equals(that.status())
           && ((this.blogUrl == null) ? (that.blogUrl() == null) : this.blogUrl.equals(that.blogUrl()))
           && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes status, blogUrl and error in order, multiplying by 1000003 before each XOR and using 0
    // for null fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= (blogUrl == null) ? 0 : blogUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : error.hashCode();
    return h$;
  }

}
