/*
 * Holds an immutable snapshot of the transfer view's no-connection state: seven nullable values
 * (title, details, file name, size, media type, thumbnail path, subtitle) that are set once in the
 * constructor and read back through the accessors. Instances come only from the nested Builder.
 * Its setters collect values, and build() passes all seven to the private constructor in
 * declaration order. Equality, hashing and toString all cover the same seven values, so two states
 * holding equal values are treated as the same state.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

final class AutoValue_TransferViewState_NoConnection extends TransferViewState.NoConnection {

  private final String title;

  private final String details;

  private final String fileName;

  /**
   * Boxed so an unknown size can stay null; since comparison goes through Long.equals, a null size
   * never matches 0L, while two separately boxed equal sizes do match.
   */
  private final Long fileSize;

  private final String mediaType;

  private final String thumbnailPath;

  private final String subtitle;

  /**
   * Private, so Builder.build() is the only way in; no argument is checked, and any or all of them
   * may be null.
   */
  private AutoValue_TransferViewState_NoConnection(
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
   * Null values print as the text null, so a state built with nothing set reads
   * NoConnection{title=null, details=null, ...}.
   */
  @Override
  public String toString() {
    return "NoConnection{"
        + "title=" + title + ", "
        + "details=" + details + ", "
        + "fileName=" + fileName + ", "
        + "fileSize=" + fileSize + ", "
        + "mediaType=" + mediaType + ", "
        + "thumbnailPath=" + thumbnailPath + ", "
        + "subtitle=" + subtitle
        + "}";
  }

  /**
   * Accepts any TransferViewState.NoConnection, not only this class, and reads the other side
   * through its accessors. Each pair matches when both are null or equals() holds, and the first
   * mismatch ends the check.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransferViewState.NoConnection) {
      TransferViewState.NoConnection that = (TransferViewState.NoConnection) o;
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
   * Folds the seven values in declaration order: multiply by 1000003, then XOR in the next value's
   * hash, with null adding 0. For a title of "a" (hash 97), the first step gives 1000003 ^ 97 =
   * 999970. Later multiplications overflow and wrap in int arithmetic. Earlier values are
   * multiplied more often, so swapping two values usually changes the result. Because the hash
   * uses exactly the values equals compares, equal states hash alike.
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
   * Mutable collector with no locking; every field starts null, and build() may be called at any
   * point, even before any setter.
   */
  static final class Builder extends TransferViewState.NoConnection.Builder {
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
     * Starts from an existing state, so a caller can change a few values and build a new state;
     * the source object is left unchanged.
     */
    Builder(TransferViewState.NoConnection source) {
      this.title = source.title();
      this.details = source.details();
      this.fileName = source.fileName();
      this.fileSize = source.fileSize();
      this.mediaType = source.mediaType();
      this.thumbnailPath = source.thumbnailPath();
      this.subtitle = source.subtitle();
    }
    @Override
    public TransferViewState.NoConnection.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public TransferViewState.NoConnection.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public TransferViewState.NoConnection.Builder fileName(@Nullable String fileName) {
      this.fileName = fileName;
      return this;
    }
    @Override
    public TransferViewState.NoConnection.Builder fileSize(@Nullable Long fileSize) {
      this.fileSize = fileSize;
      return this;
    }
    @Override
    public TransferViewState.NoConnection.Builder mediaType(@Nullable String mediaType) {
      this.mediaType = mediaType;
      return this;
    }
    @Override
    public TransferViewState.NoConnection.Builder thumbnailPath(@Nullable String thumbnailPath) {
      this.thumbnailPath = thumbnailPath;
      return this;
    }
    @Override
    public TransferViewState.NoConnection.Builder subtitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
      return this;
    }
    /**
     * Each call makes a new object from the values held right now. Setters called afterwards don't
     * reach states already built, because each of those holds its own final fields.
     */
    @Override
    public TransferViewState.NoConnection build() {
      return new AutoValue_TransferViewState_NoConnection(
          title,
          details,
          fileName,
          fileSize,
          mediaType,
          thumbnailPath,
          subtitle);
    }
  }

}
