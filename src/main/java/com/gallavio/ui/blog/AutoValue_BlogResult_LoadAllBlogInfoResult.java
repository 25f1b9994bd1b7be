/*
 * Immutable outcome of loading a blog together with its existence flag, posts, paging cursor,
 * author profile and error. Status is the only required reference; the boolean is always set, and
 * every other field may be null. Equality and hashing cover all seven fields in declaration order,
 * with nulls matching only nulls.
 */
package com.gallavio.ui.blog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogAuthorProfile;
import com.gallavio.sapi.models.blog.BlogPost;

import java.util.List;

final class AutoValue_BlogResult_LoadAllBlogInfoResult extends BlogResult.LoadAllBlogInfoResult {

  private final BlogResult.Status status;
  private final boolean blogExists;
  private final Blog blog;
  private final List<BlogPost> posts;
  private final String cursor;
  private final BlogAuthorProfile blogAuthorProfile;
  private final Throwable error;

  AutoValue_BlogResult_LoadAllBlogInfoResult(
      @NonNull BlogResult.Status status,
      boolean blogExists,
      @Nullable Blog blog,
      @Nullable List<BlogPost> posts,
      @Nullable String cursor,
      @Nullable BlogAuthorProfile blogAuthorProfile,
      @Nullable Throwable error) {
    // The other reference fields are deliberately left unchecked. A result can carry just a
    // status, such as one that has only an error.
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.blogExists = blogExists;
    this.blog = blog;
    this.posts = posts;
    this.cursor = cursor;
    this.blogAuthorProfile = blogAuthorProfile;
    this.error = error;
  }

  @NonNull
  @Override
  public BlogResult.Status status() {
    return status;
  }

  @Override
  public boolean blogExists() {
    return blogExists;
  }

  @Nullable
  @Override
  public Blog blog() {
    return blog;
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
  public BlogAuthorProfile blogAuthorProfile() {
    return blogAuthorProfile;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public String toString() {
    return "LoadAllBlogInfoResult{"
        + "status=" + status + ", "
        + "blogExists=" + blogExists + ", "
        + "blog=" + blog + ", "
        + "posts=" + posts + ", "
        + "cursor=" + cursor + ", "
        + "blogAuthorProfile=" + blogAuthorProfile + ", "
        + "error=" + error
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.LoadAllBlogInfoResult) {
      BlogResult.LoadAllBlogInfoResult that = (BlogResult.LoadAllBlogInfoResult) o;
      // The primitive blogExists is compared with ==, while the references use null-safe equals.
      // One differing field, for example the cursor, makes two results unequal.
      return (this.status.equals(that.status()))
           && (this.blogExists == that.blogExists())
           && (this.blog == null ? that.blog() == null : this.blog.equals(that.blog()))
           && (this.posts == null ? that.posts() == null : this.posts.equals(that.posts()))
           && (this.cursor == null ? that.cursor() == null : this.cursor.equals(that.cursor()))
           && (this.blogAuthorProfile == null ? that.blogAuthorProfile() == null : this.blogAuthorProfile.equals(that.blogAuthorProfile()))
           && (this.error == null ? that.error() == null : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= status.hashCode();
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h ^= blogExists ? 1231 : 1237;
    h *= 1000003;
    // Each nullable field adds 0 when null, so a null blog and a blog whose hash is 0 affect h the
    // same way, although equals still tells them apart.
    h ^= (blog == null) ? 0 : blog.hashCode();
    h *= 1000003;
    h ^= (posts == null) ? 0 : posts.hashCode();
    h *= 1000003;
    h ^= (cursor == null) ? 0 : cursor.hashCode();
    h *= 1000003;
    h ^= (blogAuthorProfile == null) ? 0 : blogAuthorProfile.hashCode();
    h *= 1000003;
    h ^= (error == null) ? 0 : error.hashCode();
    return h;
  }

}
