/*
 * Immutable view state for the blog-post detail screen, holding the current post, a
 * save-in-progress flag, an error, the post's items and a delete-message flag. New states come
 * from the Builder: newBuilder copies every field of an existing state, setters replace single
 * fields, and build() checks that both boolean flags were given before it calls the private
 * constructor. Equality and hashing cover all five fields, so two states with the same contents
 * compare equal.
 */
package com.gallavio.ui.blog.detailpost;

import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.media.Item;

import java.util.List;

final class AutoValue_DetailBlogPostViewState extends DetailBlogPostViewState {

  @Nullable
  private final BlogPost currentBlogPost;
  /**
   * Primitive here but boxed in the Builder, so a built state always has a definite value.
   */
  private final boolean saveInProgress;
  @Nullable
  private final Throwable error;
  @Nullable
  private final List<Item> postItems;
  private final boolean showDeletePostMessage;

  /**
   * Private so instances come only from Builder.build(), which enforces the required flags.
   */
  private AutoValue_DetailBlogPostViewState(
      @Nullable BlogPost currentBlogPost,
      boolean saveInProgress,
      @Nullable Throwable error,
      @Nullable List<Item> postItems,
      boolean showDeletePostMessage) {
    this.currentBlogPost = currentBlogPost;
    this.saveInProgress = saveInProgress;
    this.error = error;
    this.postItems = postItems;
    this.showDeletePostMessage = showDeletePostMessage;
  }

  @Nullable
  @Override
  public BlogPost currentBlogPost() {
    return currentBlogPost;
  }

  @Override
  public boolean saveInProgress() {
    return saveInProgress;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Nullable
  @Override
  public List<Item> postItems() {
    return postItems;
  }

  @Override
  public boolean showDeletePostMessage() {
    return showDeletePostMessage;
  }

  @Override
  public String toString() {
    return "DetailBlogPostViewState{"
        + "currentBlogPost=" + currentBlogPost + ", "
        + "saveInProgress=" + saveInProgress + ", "
        + "error=" + error + ", "
        + "postItems=" + postItems + ", "
        + "showDeletePostMessage=" + showDeletePostMessage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any DetailBlogPostViewState through its accessors, treating two null fields
    // as equal and comparing non-null ones with equals.
    if (o instanceof DetailBlogPostViewState) {
      DetailBlogPostViewState that = (DetailBlogPostViewState) o;
      return ((this.currentBlogPost == null) ? (that.currentBlogPost() == null) : this.currentBlogPost.equals(that.currentBlogPost()))
           && (this.saveInProgress == that.saveInProgress())
           && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()))
           && ((this.postItems == null) ? (that.postItems() == null) : this.postItems.equals(that.postItems()))
           && (this.showDeletePostMessage == that.showDeletePostMessage());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes fields in equals order: XOR each field's hash into h, then multiply by 1000003 before
    // the next field; nulls add 0 and booleans add 1231 for true or 1237 for false, the same
    // values as Boolean.hashCode.
    int h = 1000003;
    h ^= (currentBlogPost == null) ? 0 : this.currentBlogPost.hashCode();
    h *= 1000003;
    h ^= this.saveInProgress ? 1231 : 1237;
    h *= 1000003;
    h ^= (error == null) ? 0 : this.error.hashCode();
    h *= 1000003;
    h ^= (postItems == null) ? 0 : this.postItems.hashCode();
    h *= 1000003;
    h ^= this.showDeletePostMessage ? 1231 : 1237;
    return h;
  }

  @Override
  public DetailBlogPostViewState.Builder newBuilder() {
    return new AutoValue_DetailBlogPostViewState.Builder(this);
  }

  static final class Builder extends DetailBlogPostViewState.Builder {
    private BlogPost currentBlogPost;
    /**
     * Boxed so that null can mean not yet set, which build() checks for.
     */
    private Boolean saveInProgress;
    private Throwable error;
    private List<Item> postItems;
    private Boolean showDeletePostMessage;
    /**
     * Leaves both flags null, so a fresh builder must set saveInProgress and showDeletePostMessage
     * before build() succeeds.
     */
    Builder() {
    }
    /**
     * Autoboxing fills both Boolean fields from the source, so a builder made from an existing
     * state can be built without setting anything.
     */
    Builder(DetailBlogPostViewState source) {
      this.currentBlogPost = source.currentBlogPost();
      this.saveInProgress = source.saveInProgress();
      this.error = source.error();
      this.postItems = source.postItems();
      this.showDeletePostMessage = source.showDeletePostMessage();
    }
    @Override
    public DetailBlogPostViewState.Builder currentBlogPost(@Nullable BlogPost currentBlogPost) {
      this.currentBlogPost = currentBlogPost;
      return this;
    }
    @Override
    public DetailBlogPostViewState.Builder saveInProgress(boolean saveInProgress) {
      this.saveInProgress = saveInProgress;
      return this;
    }
    @Override
    public DetailBlogPostViewState.Builder error(@Nullable Throwable error) {
      this.error = error;
      return this;
    }
    @Override
    public DetailBlogPostViewState.Builder postItems(@Nullable List<Item> postItems) {
      this.postItems = postItems;
      return this;
    }
    @Override
    public DetailBlogPostViewState.Builder showDeletePostMessage(boolean showDeletePostMessage) {
      this.showDeletePostMessage = showDeletePostMessage;
      return this;
    }
    @Override
    public DetailBlogPostViewState build() {
      // Collects every missing flag before throwing; for example, a fresh builder with only
      // saveInProgress set fails with "Missing required properties: showDeletePostMessage".
      String missing = "";
      if (this.saveInProgress == null) {
        missing += " saveInProgress";
      }
      if (this.showDeletePostMessage == null) {
        missing += " showDeletePostMessage";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the flags is only reached after the null checks above.
      return new AutoValue_DetailBlogPostViewState(
          this.currentBlogPost,
          this.saveInProgress,
          this.error,
          this.postItems,
          this.showDeletePostMessage);
    }
  }

}
