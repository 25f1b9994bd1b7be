/*
 * Immutable value holding the outcome of loading a post's items: an item list and an error, either
 * of which may be null, plus a loaded flag. The constructor stores the arguments as given. equals
 * and hashCode read the other object through the BlogResult.LoadPostItemsResult accessors, so any
 * implementation with the same values compares equal.
 */
package com.gallavio.ui.blog;

import androidx.annotation.Nullable;

import com.gallavio.sapi.models.media.Item;

import java.util.List;

final class AutoValue_BlogResult_LoadPostItemsResult extends BlogResult.LoadPostItemsResult {

  private final List<Item> postItems;

  private final Throwable error;

  private final boolean loaded;

  AutoValue_BlogResult_LoadPostItemsResult(
      @Nullable List<Item> postItems,
      @Nullable Throwable error,
      boolean loaded) {
    this.postItems = postItems;
    this.error = error;
    this.loaded = loaded;
  }

  @Nullable
  @Override
  public List<Item> postItems() {
    return postItems;
  }

  @Nullable
  @Override
  public Throwable error() {
    return error;
  }

  @Override
  public boolean loaded() {
    return loaded;
  }

  @Override
  public String toString() {
    return "LoadPostItemsResult{"
        + "postItems=" + postItems + ", "
        + "error=" + error + ", "
        + "loaded=" + loaded
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogResult.LoadPostItemsResult) {
      BlogResult.LoadPostItemsResult that = (BlogResult.LoadPostItemsResult) o;
      // Null fields match only null. Non-null fields use the list's and the throwable's own
      // equals, so two distinct Throwable instances normally differ.
      return ((this.postItems == null) ? (that.postItems() == null) : this.postItems.equals(that.postItems()))
           && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()))
           && (this.loaded == that.loaded());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash,
    // wrapping on int overflow. Null counts as 0, and the flag uses 1231 for true and 1237 for
    // false, as Boolean.hashCode does.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (postItems == null) ? 0 : postItems.hashCode();
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : error.hashCode();
    h$ *= 1000003;
    h$ ^= loaded ? 1231 : 1237;
    return h$;
  }

}
