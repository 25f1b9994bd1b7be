/*
 * Holds the list of blog posts that a delete intent carries, as an immutable value. The
 * constructor rejects a null list, and equals and hashCode depend only on that list. Two intents
 * holding equal lists are therefore equal.
 */
package com.gallavio.ui.blog.listpost;

import com.gallavio.sapi.models.blog.BlogPost;

import java.util.List;

final class AutoValue_BlogPostListIntent_DeleteBlogpostsIntent extends BlogPostListIntent.DeleteBlogpostsIntent {

  private final List<BlogPost> blogPosts;

  AutoValue_BlogPostListIntent_DeleteBlogpostsIntent(
      List<BlogPost> blogPosts) {
    if (blogPosts == null) {
      throw new NullPointerException("Null blogPosts");
    }
    this.blogPosts = blogPosts;
  }

  @Override
  public List<BlogPost> blogPosts() {
    return blogPosts;
  }

  @Override
  public String toString() {
    return "DeleteBlogpostsIntent{"
        + "blogPosts=" + blogPosts
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DeleteBlogpostsIntent subclass and reads its list through the accessor rather
    // than the field.
    if (o instanceof BlogPostListIntent.DeleteBlogpostsIntent) {
      BlogPostListIntent.DeleteBlogpostsIntent that = (BlogPostListIntent.DeleteBlogpostsIntent) o;
      return this.blogPosts.equals(that.blogPosts());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= blogPosts.hashCode();
    return h;
  }

}
