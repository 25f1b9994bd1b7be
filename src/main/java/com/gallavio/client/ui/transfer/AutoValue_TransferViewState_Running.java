/*
 * Immutable value holding what a running transfer shows: title, details, file name, size, media
 * type, thumbnail path and progress. All seven properties may be null. Instances come only from
 * the nested Builder, because the constructor is private. Equality and hashing go by property
 * values rather than identity, so two states built from the same inputs compare equal.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

import com.gallavio.client.engine.Progress;

/**
 * All fields are final and set once in the constructor, so an instance never changes after build.
 */
final class AutoValue_TransferViewState_Running extends TransferViewState.Running {

  private final String title;
  private final String details;
  private final String fileName;
  private final Long fileSize;
  private final String mediaType;
  private final String thumbnailPath;
  private final Progress progress;

  /**
   * Stores each argument as given with no null check; null is a legal value for every property.
   */
  private AutoValue_TransferViewState_Running(
      @Nullable String title,
      @Nullable String details,
      @Nullable String fileName,
      @Nullable Long fileSize,
      @Nullable String mediaType,
      @Nullable String thumbnailPath,
      @Nullable Progress progress) {
    this.title = title;
    this.details = details;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.mediaType = mediaType;
    this.thumbnailPath = thumbnailPath;
    this.progress = progress;
  }

  @Override
  @Nullable
  public String title() {
    return title;
  }

  @Override
  @Nullable
  public String details() {
    return details;
  }

  @Override
  @Nullable
  public String fileName() {
    return fileName;
  }

  @Override
  @Nullable
  public Long fileSize() {
    return fileSize;
  }

  @Override
  @Nullable
  public String mediaType() {
    return mediaType;
  }

  @Override
  @Nullable
  public String thumbnailPath() {
    return thumbnailPath;
  }

  @Override
  @Nullable
  public Progress progress() {
    return progress;
  }

  @Override
  public String toString() {
    return "Running{"
        + "title=" + title + ", "
        + "details=" + details + ", "
        + "fileName=" + fileName + ", "
        + "fileSize=" + fileSize + ", "
        + "mediaType=" + mediaType + ", "
        + "thumbnailPath=" + thumbnailPath + ", "
        + "progress=" + progress
        + "}";
  }

  /**
   * Two nulls match, a null and a non-null do not, and non-null values are compared with their own
   * equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TransferViewState.Running and reads the other side through its accessors, so
    // another implementation with the same values also compares equal.
    if (o instanceof TransferViewState.Running) {
      TransferViewState.Running that = (TransferViewState.Running) o;
      return ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && ((this.details == null) ? (that.details() == null) : this.details.equals(that.details()))
           && ((this.fileName == null) ? (that.fileName() == null) : this.fileName.equals(that.fileName()))
           && ((this.fileSize == null) ? (that.fileSize() == null) : this.fileSize.equals(that.fileSize()))
           && ((this.mediaType == null) ? (that.mediaType() == null) : this.mediaType.equals(that.mediaType()))
           && ((this.thumbnailPath == null) ? (that.thumbnailPath() == null) : this.thumbnailPath.equals(that.thumbnailPath()))
           && ((this.progress == null) ? (that.progress() == null) : this.progress.equals(that.progress()));
    }
    return false;
  }

  /**
   * Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
   * field's hash, using 0 for null. Integer overflow wraps silently. Because of the ordering,
   * swapping the title and details values usually changes the result. Keeps the equals contract,
   * since equal field values give equal hashes.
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
    h$ ^= (progress == null) ? 0 : this.progress.hashCode();
    return h$;
  }

  /**
   * Mutable builder. Any property not set stays null, and build() neither checks nor requires
   * anything.
   */
  static final class Builder extends TransferViewState.Running.Builder {
    private String title;
    private String details;
    private String fileName;
    private Long fileSize;
    private String mediaType;
    private String thumbnailPath;
    private Progress progress;
    Builder() {
    }
    /**
     * Starts from an existing Running by taking each accessor's returned reference, so callers can
     * change a few properties and build a modified state.
     */
    Builder(TransferViewState.Running source) {
      this.title = source.title();
      this.details = source.details();
      this.fileName = source.fileName();
      this.fileSize = source.fileSize();
      this.mediaType = source.mediaType();
      this.thumbnailPath = source.thumbnailPath();
      this.progress = source.progress();
    }
    @Override
    public TransferViewState.Running.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public TransferViewState.Running.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public TransferViewState.Running.Builder fileName(@Nullable String fileName) {
      this.fileName = fileName;
      return this;
    }
    @Override
    public TransferViewState.Running.Builder fileSize(@Nullable Long fileSize) {
      this.fileSize = fileSize;
      return this;
    }
    @Override
    public TransferViewState.Running.Builder mediaType(@Nullable String mediaType) {
      this.mediaType = mediaType;
      return this;
    }
    @Override
    public TransferViewState.Running.Builder thumbnailPath(@Nullable String thumbnailPath) {
      this.thumbnailPath = thumbnailPath;
      return this;
    }
    @Override
    public TransferViewState.Running.Builder progress(@Nullable Progress progress) {
      this.progress = progress;
      return this;
    }
    /**
     * Each call creates a new instance from the builder's current values. Setter calls made
     * afterwards do not affect instances already built.
     */
    @Override
    public TransferViewState.Running build() {
      return new AutoValue_TransferViewState_Running(
          this.title,
          this.details,
          this.fileName,
          this.fileSize,
          this.mediaType,
          this.thumbnailPath,
          this.progress);
    }
  }

}
