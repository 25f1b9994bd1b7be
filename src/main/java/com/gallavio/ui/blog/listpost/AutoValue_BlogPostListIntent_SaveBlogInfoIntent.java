/*
 * Wraps the Blog passed to a save request in an immutable value. The constructor rejects null, so
 * blogPostToSave() never returns null. Equality and hashing defer entirely to the Blog's own
 * equals and hashCode.
 */
package com.gallavio.ui.blog.listpost;

import com.gallavio.sapi.models.blog.Blog;

final class AutoValue_BlogPostListIntent_SaveBlogInfoIntent extends BlogPostListIntent.SaveBlogInfoIntent {

  private final Blog blogPostToSave;

  AutoValue_BlogPostListIntent_SaveBlogInfoIntent(
      Blog blogPostToSave) {
    if (blogPostToSave == null) {
      throw new NullPointerException("Null blogPostToSave");
    }
    this.blogPostToSave = blogPostToSave;
  }

  @Override
  public Blog blogPostToSave() {
    return blogPostToSave;
  }

  @Override
  public String toString() {
    return "SaveBlogInfoIntent{"
        + "blogPostToSave=" + blogPostToSave
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListIntent.SaveBlogInfoIntent) {
      BlogPostListIntent.SaveBlogInfoIntent that = (BlogPostListIntent.SaveBlogInfoIntent) o;
      // If Blog does not override equals, two intents match only when they hold the same Blog
      // instance.
      return this.blogPostToSave.equals(that.blogPostToSave());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= blogPostToSave.hashCode();
    return h;
  }

}
