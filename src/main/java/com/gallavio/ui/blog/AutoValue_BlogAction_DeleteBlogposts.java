/*
 * Immutable value holding the list of blog posts to delete. A null list is rejected at
 * construction, and equality compares the lists with List.equals against any DeleteBlogposts.
 */
package com.gallavio.ui.blog;

import com.gallavio.sapi.models.blog.BlogPost;

import java.util.List;

final class AutoValue_BlogAction_DeleteBlogposts extends BlogAction.DeleteBlogposts {

  private final List<BlogPost> blogPosts;

  AutoValue_BlogAction_DeleteBlogposts(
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
    return "DeleteBlogposts{"
        + "blogPosts=" + blogPosts
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogAction.DeleteBlogposts) {
      BlogAction.DeleteBlogposts that = (BlogAction.DeleteBlogposts) o;
      return (this.blogPosts.equals(that.blogPosts()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked example: an empty list hashes to 1, so h becomes 1000003 ^ 1 = 1000002.
    int h = 1;
    h *= 1000003;
    h ^= blogPosts.hashCode();
    return h;
  }

}
