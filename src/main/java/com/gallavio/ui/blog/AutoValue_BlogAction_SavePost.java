/*
 * Immutable value wrapping the BlogPost to be saved. Construction fails with NullPointerException
 * on null, and equality and hashing both delegate to the wrapped post.
 */
package com.gallavio.ui.blog;

import com.gallavio.sapi.models.blog.BlogPost;

final class AutoValue_BlogAction_SavePost extends BlogAction.SavePost {

  private final BlogPost blogPostToSave;

  AutoValue_BlogAction_SavePost(
      BlogPost blogPostToSave) {
    if (blogPostToSave == null) {
      throw new NullPointerException("Null blogPostToSave");
    }
    this.blogPostToSave = blogPostToSave;
  }

  @Override
  public BlogPost blogPostToSave() {
    return blogPostToSave;
  }

  @Override
  public String toString() {
    return "SavePost{"
        + "blogPostToSave=" + blogPostToSave
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the blogPostToSave() accessor, so other SavePost implementations can
    // be equal to this one.
    if (o instanceof BlogAction.SavePost) {
      BlogAction.SavePost that = (BlogAction.SavePost) o;
      return (this.blogPostToSave.equals(that.blogPostToSave()));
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
