/*
 * Represents the NeedStorage transfer view state as an immutable holder of seven nullable values
 * that the private constructor sets once. The nested Builder gathers values through setters that
 * return the builder itself, and build() turns the gathered values into a new instance. A second
 * Builder constructor copies every value out of an existing NeedStorage, so callers can derive a
 * modified state without touching the old one. equals, hashCode and toString each walk all seven
 * fields in the same declaration order and are null-aware, so two states holding identical values
 * behave as the same value.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

final class AutoValue_TransferViewState_NeedStorage extends TransferViewState.NeedStorage {

  /**
   * No field has a non-null guarantee. Whatever the builder held, null included, ends up here
   * unchanged.
   */
  private final String title;

  private final String details;

  private final String fileName;

  /**
   * The size is kept as a nullable Long so that "no size" can be expressed. Comparisons go through
   * Long.equals, so two separate Long objects holding 2048 are equal.
   */
  private final Long fileSize;

  private final String mediaType;

  private final String thumbnailPath;

  private final String subtitle;

  /**
   * Only the nested Builder's build() calls this constructor. Values are taken as they are,
   * without validation.
   */
  private AutoValue_TransferViewState_NeedStorage(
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
   * The output is labelled NeedStorage and lists each field in declaration order. A missing value
   * appears as null, for example fileSize=null when no size was set.
   */
  @Override
  public String toString() {
    return "NeedStorage{"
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
    // The check is against the TransferViewState.NeedStorage type rather than this concrete class,
    // and the other side is read through accessors. Any NeedStorage implementation with matching
    // values is therefore equal.
    if (o instanceof TransferViewState.NeedStorage) {
      TransferViewState.NeedStorage that = (TransferViewState.NeedStorage) o;
      // Each comparison is null-safe: null equals only null, and otherwise this side's equals
      // decides. Evaluation ends at the first field that differs.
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
   * The hash begins at 1. Each field in turn multiplies the running value by 1000003 and XORs in
   * its hash, with null counting as 0. Overflow wraps within int. With every field null, each XOR
   * adds nothing, so the result is simply 1000003 multiplied seven times with wraparound. Because
   * the field order matches equals, equal states produce equal hashes.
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
   * The builder is mutable scratch space for the state. A fresh builder starts with all seven
   * values null, so calling build() at once gives an all-null NeedStorage.
   */
  static final class Builder extends TransferViewState.NeedStorage.Builder {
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
     * This starts from an existing state by reading each of its seven accessors. Edits made
     * afterwards affect only this builder, never source.
     */
    Builder(TransferViewState.NeedStorage source) {
      this.title = source.title();
      this.details = source.details();
      this.fileName = source.fileName();
      this.fileSize = source.fileSize();
      this.mediaType = source.mediaType();
      this.thumbnailPath = source.thumbnailPath();
      this.subtitle = source.subtitle();
    }
    /**
     * The setter stores the argument, which may be null to clear a value, and hands back the same
     * builder so calls can be chained. Repeated calls keep only the last value.
     */
    @Override
    public TransferViewState.NeedStorage.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public TransferViewState.NeedStorage.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public TransferViewState.NeedStorage.Builder fileName(@Nullable String fileName) {
      this.fileName = fileName;
      return this;
    }
    @Override
    public TransferViewState.NeedStorage.Builder fileSize(@Nullable Long fileSize) {
      this.fileSize = fileSize;
      return this;
    }
    @Override
    public TransferViewState.NeedStorage.Builder mediaType(@Nullable String mediaType) {
      this.mediaType = mediaType;
      return this;
    }
    @Override
    public TransferViewState.NeedStorage.Builder thumbnailPath(@Nullable String thumbnailPath) {
      this.thumbnailPath = thumbnailPath;
      return this;
    }
    @Override
    public TransferViewState.NeedStorage.Builder subtitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
      return this;
    }
    /**
     * A new immutable instance is created on every call from the values held at that moment. Later
     * builder changes do not reach states that were already returned.
     */
    @Override
    public TransferViewState.NeedStorage build() {
      return new AutoValue_TransferViewState_NeedStorage(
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
