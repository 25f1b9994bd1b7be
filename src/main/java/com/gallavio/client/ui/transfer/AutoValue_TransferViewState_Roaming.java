/*
 * Holds an immutable snapshot of the transfer view's roaming state: seven nullable values, the
 * same set the no-connection and paused states carry, including a subtitle. The private
 * constructor fixes them once, and only the nested Builder reaches it, passing its collected
 * values in declaration order from build(). equals, hashCode and toString all use the seven
 * values, so equal values give equal, identically hashing states.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

final class AutoValue_TransferViewState_Roaming extends TransferViewState.Roaming {

  private final String title;

  private final String details;

  private final String fileName;

  /**
   * Boxed so the size may be absent; Long.equals compares the numbers, and null matches only null,
   * never 0L.
   */
  private final Long fileSize;

  private final String mediaType;

  private final String thumbnailPath;

  private final String subtitle;

  /**
   * Only Builder.build() calls this; it accepts null for any or all values without checks.
   */
  private AutoValue_TransferViewState_Roaming(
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
   * Null values print as the text null, so an unset state reads Roaming{title=null, ...,
   * subtitle=null}.
   */
  @Override
  public String toString() {
    return "Roaming{"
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
   * Compares against any TransferViewState.Roaming through its accessors, not only against this
   * class. Each value matches when both sides are null or equals() holds, and any mismatch returns
   * false at once.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransferViewState.Roaming) {
      TransferViewState.Roaming that = (TransferViewState.Roaming) o;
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
   * Seven rounds in declaration order: multiply by 1000003, then XOR in the value's hash, with
   * null adding 0. A title of "a" (hash 97) gives 1000003 ^ 97 = 999970 after round one, and later
   * products wrap in int arithmetic. Since earlier values pass through more multiplications, the
   * same strings in swapped fields usually hash differently.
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
   * Collects values before build(); each field starts null, and the builder can build at any time.
   */
  static final class Builder extends TransferViewState.Roaming.Builder {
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
     * Copies an existing Roaming's values, so a caller can alter a few and build a separate state;
     * the source stays as it was.
     */
    Builder(TransferViewState.Roaming source) {
      this.title = source.title();
      this.details = source.details();
      this.fileName = source.fileName();
      this.fileSize = source.fileSize();
      this.mediaType = source.mediaType();
      this.thumbnailPath = source.thumbnailPath();
      this.subtitle = source.subtitle();
    }
    @Override
    public TransferViewState.Roaming.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }
    @Override
    public TransferViewState.Roaming.Builder details(@Nullable String details) {
      this.details = details;
      return this;
    }
    @Override
    public TransferViewState.Roaming.Builder fileName(@Nullable String fileName) {
      this.fileName = fileName;
      return this;
    }
    @Override
    public TransferViewState.Roaming.Builder fileSize(@Nullable Long fileSize) {
      this.fileSize = fileSize;
      return this;
    }
    @Override
    public TransferViewState.Roaming.Builder mediaType(@Nullable String mediaType) {
      this.mediaType = mediaType;
      return this;
    }
    @Override
    public TransferViewState.Roaming.Builder thumbnailPath(@Nullable String thumbnailPath) {
      this.thumbnailPath = thumbnailPath;
      return this;
    }
    @Override
    public TransferViewState.Roaming.Builder subtitle(@Nullable String subtitle) {
      this.subtitle = subtitle;
      return this;
    }
    /**
     * Creates a new object on each call. Setters called afterwards leave states already built
     * unchanged, because those states hold their own final fields.
     */
    @Override
    public TransferViewState.Roaming build() {
      return new AutoValue_TransferViewState_Roaming(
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
