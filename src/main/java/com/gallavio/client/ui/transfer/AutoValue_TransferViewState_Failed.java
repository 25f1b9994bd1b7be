/*
 * Holds an immutable Failed transfer view state built from seven nullable values: title, details,
 * file name, size, media type, thumbnail path and subtitle. The private constructor sets these
 * values once. Callers fill the nested Builder through chained setters and then call build(),
 * which copies the builder's current values into a new instance. The Builder's copying constructor
 * starts from an existing Failed state, so a caller can change single values and build a new
 * state. equals and hashCode both cover all seven fields in declaration order and treat two nulls
 * as equal, which keeps instances usable as map keys or in diffing.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

final class AutoValue_TransferViewState_Failed extends TransferViewState.Failed {

  /**
   * Every field may be null, and neither the accessors nor the builder supply a default, so each
   * reader must handle null for each value.
   */
  private final String title;

  private final String details;

  private final String fileName;

  /**
   * This is a boxed Long, not a long, so an unknown size can stay null. Equality uses Long.equals,
   * so sizes match by value and not by reference.
   */
  private final Long fileSize;

  private final String mediaType;

  private final String thumbnailPath;

  private final String subtitle;

  /**
   * The constructor is private, so Builder.build() is the only way shown to create an instance. No
   * argument is checked, and each reference is stored as given.
   */
  private AutoValue_TransferViewState_Failed(
      @Nullable String title,
      @Nullable String details,
      @Nullable String fileName,
      @Nullable Long fileSize,
      @Nullable String mediaType,
      @Nullable String thumbnailPath,
      @Nullable String subtitle) {
    this.title = title;
    this.details = details;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.mediaType = mediaType;
    this.thumbnailPath = thumbnailPath;
    this.subtitle = subtitle;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public String details() {
    return details;
  }

  @Nullable
  @Override
  public String fileName() {
    return fileName;
  }

  @Nullable
  @Override
  public Long fileSize() {
    return fileSize;
  }

  @Nullable
  @Override
  public String mediaType() {
    return mediaType;
  }

  @Nullable
  @Override
  public String thumbnailPath() {
    return thumbnailPath;
  }

  @Nullable
  @Override
  public String subtitle() {
    return subtitle;
  }

  /**
   * Null fields print as the text null. For example, a state with only title "Error" set reads
   * Failed{title=Error, details=null, ...} through to subtitle=null.
   */
  @Override
  public String toString() {
    return "Failed{"
        + "title=" + title + ", "
        + "details=" + details + ", "
        + "fileName=" + fileName + ", "
        + "fileSize=" + fileSize + ", "
        + "mediaType=" + mediaType + ", "
        + "thumbnailPath=" + thumbnailPath + ", "
        + "subtitle=" + subtitle
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // This accepts any TransferViewState.Failed, not only this class, and reads the other object
    // through its accessors. Another implementation holding the same seven values therefore
    // compares equal.
    if (o instanceof TransferViewState.Failed) {
      TransferViewState.Failed that = (TransferViewState.Failed) o;
      // A field matches when both sides are null, or when equals on this side returns true. The &&
      // chain stops at the first mismatch.
      return ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && ((this.details == null) ? (that.details() == null) : this.details.equals(that.details()))
           && ((this.fileName == null) ? (that.fileName() == null) : this.fileName.equals(that.fileName()))
           && ((this.fileSize == null) ? (that.fileSize() == null) : this.fileSize.equals(that.fileSize()))
           && ((this.mediaType == null) ? (that.mediaType() == null) : this.mediaType.equals(that.mediaType()))
           && ((this.thumbnailPath == null) ? (that.thumbnailPath() == null) : this.thumbnailPath.equals(that.thumbnailPath()))
           && ((this.subtitle == null) ? (that.subtitle() == null) : this.subtitle.equals(that.subtitle()));
    }
    return false;
  }

  /**
   * The hash starts at 1. For each field in declaration order, it multiplies by 1000003 and then
   * XORs in the field's hash, using 0 for null. Int overflow wraps silently. Example: with title
   * "a" (hash 97), the first step gives 1000003 ^ 97. Because order matters, swapping the title
   * and details values usually changes the result, while equal states still hash alike.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : this.title.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : this.details.hashCode();
    h$ *= 1000003;
    h$ ^= (fileName == null) ? 0 : this.fileName.hashCode();
    h$ *= 1000003;
    h$ ^= (fileSize == null) ? 0 : this.fileSize.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaType == null) ? 0 : this.mediaType.hashCode();
    h$ *= 1000003;
    h$ ^= (thumbnailPath == null) ? 0 : this.thumbnailPath.hashCode();
    h$ *= 1000003;
    h$ ^= (subtitle == null) ? 0 : this.subtitle.hashCode();
    return h$;
  }

  /**
   * The builder collects values one setter at a time and has no synchronization. Any value left
   * unset stays null, so build() on a fresh builder yields a state whose seven accessors all
   * return null.
   */
  static final class Builder extends TransferViewState.Failed.Builder {
    private String title;
    private String details;
    private String fileName;
    private Long fileSize;
    private String mediaType;
    private String thumbnailPath;
    private String subtitle;
    Builder() {
    }
    /**
     * This copies each value from source through its accessors, so a caller can change a few
     * fields and build a new state while source stays unchanged.
     */
    Builder(TransferViewState.Failed source) {
      this.title = source.title();
      this.details = source.details();
      this.fileName = source.fileName();
      this.fileSize = source.fileSize();
      this.mediaType = source.mediaType();
      this.thumbnailPath = source.thumbnailPath();
      this.subtitle = source.subtitle();
    }
    /**
     * Each setter overwrites the stored value, null included, and returns this for chaining. The
     * last call made before build() wins.
     */
    @Override
    public TransferViewState.Failed.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public TransferViewState.Failed.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public TransferViewState.Failed.Builder fileName(@Nullable String fileName) {
      this.fileName = fileName;
      return this;
    }
    @Override
    public TransferViewState.Failed.Builder fileSize(@Nullable Long fileSize) {
      this.fileSize = fileSize;
      return this;
    }
    @Override
    public TransferViewState.Failed.Builder mediaType(@Nullable String mediaType) {
      this.mediaType = mediaType;
      return this;
    }
    @Override
    public TransferViewState.Failed.Builder thumbnailPath(@Nullable String thumbnailPath) {
      this.thumbnailPath = thumbnailPath;
      return this;
    }
    @Override
    public TransferViewState.Failed.Builder subtitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
      return this;
    }
    /**
     * Each call takes a snapshot of the current values into a new instance. Later setter calls do
     * not change states that were already built.
     */
    @Override
    public TransferViewState.Failed build() {
      return new AutoValue_TransferViewState_Failed(
          this.title,
          this.details,
          this.fileName,
          this.fileSize,
          this.mediaType,
          this.thumbnailPath,
          this.subtitle);
    }
  }

}
