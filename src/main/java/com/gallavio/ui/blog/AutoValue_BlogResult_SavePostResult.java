/*
 * Immutable value for the outcome of a post save: a required status, the saved post and an error,
 * the last two nullable. A null status is refused in the constructor with a NullPointerException.
 * Equality and hashing therefore treat status as always present, and compare the optional fields
 * null-to-null or by their own equals.
 */
package com.gallavio.ui.blog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;

final class AutoValue_BlogResult_SavePostResult extends BlogResult.SavePostResult {

  private final BlogResult.Status status;

  private final BlogPost savedPost;

  private final Throwable error;

  AutoValue_BlogResult_SavePostResult(
      BlogResult.Status status,
      @Nullable BlogPost savedPost,
      @Nullable Throwable error) {
    // Enforces the non-null status that the equals and hashCode methods below depend on.
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.savedPost = savedPost;
    this.error = error;
  }

  @NonNull
  @Override
  public BlogResult.Status status() {
    return status;
  }

  @Nullable
  @Override
  public BlogPost savedPost() {
    return savedPost;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public String toString() {
    return "SavePostResult{"
        + "status=" + status + ", "
        + "savedPost=" + savedPost + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.SavePostResult) {
      BlogResult.SavePostResult that = (BlogResult.SavePostResult) o;
      // The other object is read only through its accessors, so any BlogResult.SavePostResult with
      // equal status, post and error matches.
      return this.status.equals(that.status())
           && ((this.savedPost == null) ? (that.savedPost() == null) : this.savedPost.equals(that.savedPost()))
           && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1; each field step multiplies by 1000003 and XORs in the field's hash (0 for a
    // null post or error), wrapping on overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= (savedPost == null) ? 0 : savedPost.hashCode();
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : error.hashCode();
    return h$;
  }

}
