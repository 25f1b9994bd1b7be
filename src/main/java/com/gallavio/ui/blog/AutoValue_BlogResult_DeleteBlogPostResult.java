/*
 * Immutable outcome of a blog-post deletion: a required status plus an optional list of posts and
 * an optional error. Only status is checked for null. equals and hashCode treat a null field as
 * matching only another null, so results differ by which optional parts are filled.
 */
package com.gallavio.ui.blog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;

import java.util.List;

final class AutoValue_BlogResult_DeleteBlogPostResult extends BlogResult.DeleteBlogPostResult {

  private final BlogResult.Status status;
  private final List<BlogPost> blogPosts;
  private final Throwable error;

  AutoValue_BlogResult_DeleteBlogPostResult(
      @NonNull BlogResult.Status status,
      @Nullable List<BlogPost> blogPosts,
      @Nullable Throwable error) {
    // Only status is mandatory; a null list or error is stored as-is and returned unchanged by the
    // accessors.
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.blogPosts = blogPosts;
    this.error = error;
  }

  @NonNull
  @Override
  public BlogResult.Status status() {
    return status;
  }

  @Nullable
  @Override
  public List<BlogPost> blogPosts() {
    return blogPosts;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public String toString() {
    return "DeleteBlogPostResult{"
        + "status=" + status + ", "
        + "blogPosts=" + blogPosts + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.DeleteBlogPostResult) {
      BlogResult.DeleteBlogPostResult that = (BlogResult.DeleteBlogPostResult) o;
      // Null-safe field comparison: two null lists or two null errors count as equal. Errors are
      // compared with Throwable.equals, which for most throwables is identity.
      return (this.status.equals(that.status()))
           && (this.blogPosts == null ? that.blogPosts() == null : this.blogPosts.equals(that.blogPosts()))
           && (this.error == null ? that.error() == null : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing the field's hash, with
    // null as 0. The result therefore depends on field order: status, then blogPosts, then error.
    int h = 1;
    h *= 1000003;
    h ^= status.hashCode();
    h *= 1000003;
    h ^= (blogPosts == null) ? 0 : blogPosts.hashCode();
    h *= 1000003;
    h ^= (error == null) ? 0 : error.hashCode();
    return h;
  }

}
