/*
 * Models the NeedStorageNoUpgrade transfer view state as an immutable value with seven optional
 * fields: title, details, file name, size, media type, thumbnail path and subtitle. Instances come
 * only from the nested Builder. Callers chain setters on the Builder and call build(), or they
 * seed it from an existing NeedStorageNoUpgrade to adjust a few values. equals and hashCode use
 * every field in declaration order and treat null as a real value, so these states can be compared
 * or deduplicated by content. toString prints the same fields for logging.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

final class AutoValue_TransferViewState_NeedStorageNoUpgrade extends TransferViewState.NeedStorageNoUpgrade {

  /**
   * All seven values are nullable and stay as the builder supplied them, so a blank title is
   * stored as null, not as an empty string.
   */
  private final String title;

  private final String details;

  private final String fileName;

  /**
   * The size is a nullable Long, so a missing size is null rather than 0. Equality relies on
   * Long.equals, which compares the numeric value.
   */
  private final Long fileSize;

  private final String mediaType;

  private final String thumbnailPath;

  private final String subtitle;

  /**
   * The constructor is private and does not check its arguments. Builder.build() is its only
   * caller shown.
   */
  private AutoValue_TransferViewState_NeedStorageNoUpgrade(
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
   * The label NeedStorageNoUpgrade is followed by every field, name and value, in declaration
   * order. Nulls print literally, for example thumbnailPath=null.
   */
  @Override
  public String toString() {
    return "NeedStorageNoUpgrade{"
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
    // The check accepts any object typed as TransferViewState.NeedStorageNoUpgrade and compares it
    // through its accessors, so equality does not depend on which implementation built the other
    // object.
    if (o instanceof TransferViewState.NeedStorageNoUpgrade) {
      TransferViewState.NeedStorageNoUpgrade that = (TransferViewState.NeedStorageNoUpgrade) o;
      // Two fields match if both are null, or if this side's value equals the other's. The first
      // differing field ends the chain with false.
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
   * The running hash starts at 1. For each field in order, it is multiplied by 1000003 and then
   * XORed with that field's hash, or with 0 when the field is null. Multiplication overflow wraps
   * in int. Example: if only subtitle is set, the first six rounds contribute only the
   * multiplications, and the last round XORs in the subtitle's hash. The fixed order matches
   * equals, so equal states hash alike.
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
   * The builder holds values while a state is assembled. Fields start null, and nothing requires
   * any setter to be called before build().
   */
  static final class Builder extends TransferViewState.NeedStorageNoUpgrade.Builder {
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
     * This reads all seven values out of source through its accessors, so changes made on this
     * builder leave source intact.
     */
    Builder(TransferViewState.NeedStorageNoUpgrade source) {
      this.title = source.title();
      this.details = source.details();
      this.fileName = source.fileName();
      this.fileSize = source.fileSize();
      this.mediaType = source.mediaType();
      this.thumbnailPath = source.thumbnailPath();
      this.subtitle = source.subtitle();
    }
    /**
     * The setter replaces the held value, allowing null, and returns the builder itself for fluent
     * chaining. The last value set before build() is the one used.
     */
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder fileName(@Nullable String fileName) {
      this.fileName = fileName;
      return this;
    }
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder fileSize(@Nullable Long fileSize) {
      this.fileSize = fileSize;
      return this;
    }
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder mediaType(@Nullable String mediaType) {
      this.mediaType = mediaType;
      return this;
    }
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder thumbnailPath(@Nullable String thumbnailPath) {
      this.thumbnailPath = thumbnailPath;
      return this;
    }
    @Override
    public TransferViewState.NeedStorageNoUpgrade.Builder subtitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
      return this;
    }
    /**
     * Each call creates a distinct instance holding the current values. Calling it twice without
     * changes gives two objects that are equal by equals but are not the same reference.
     */
    @Override
    public TransferViewState.NeedStorageNoUpgrade build() {
      return new AutoValue_TransferViewState_NeedStorageNoUpgrade(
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
