/*
 * Holds an immutable snapshot of the blog post list screen's data: the post page, blog details,
 * author details and several boolean UI flags. Instances are created only through Builder.build,
 * which rejects any of the ten required properties left unset; the other eight may be null. A new
 * state is derived from an old one with newBuilder, a few setters and build, leaving the old state
 * untouched. equals and hashCode cover all eighteen properties in the same order and compare the
 * byte array by content.
 */
package com.gallavio.ui.blog.listpost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;

import java.util.Arrays;
import java.util.List;

final class AutoValue_BlogPostListViewState extends BlogPostListViewState {

  private final boolean isLoading;

  /**
   * Required. The caller's list is stored by reference and compared with List.equals, so both
   * element order and elements decide equality.
   */
  private final List<BlogPost> posts;

  /**
   * Optional. null is accepted by build and is handled explicitly in equals and hashCode.
   */
  private final Long cover;

  private final String tagline;

  private final String name;

  private final String blogUrl;

  private final boolean isPublic;

  /**
   * Required int. build fails if the builder never set it, and hashCode mixes it in as its raw
   * value.
   */
  private final int blogpostclientdescriptionlimit;

  private final String cursorForBlogPostList;

  private final boolean showShareBlogDialog;

  private final boolean isSaveBlogErrror;

  private final boolean isSaveBlogDone;

  private final boolean isSaveBlogInProgress;

  private final String authorFirstName;

  private final String authorLastName;

  private final String authorPictureUrl;

  /**
   * Optional. The array is kept and returned as the same reference without copying, so writing
   * into it after build changes what equals, hashCode and toString report for this state.
   */
  private final byte[] authorPicture;

  private final boolean doesBlogExist;

  /**
   * Private, so the only caller is Builder.build, which has already checked that posts, blogUrl
   * and every primitive property are non-null. The nullable properties may arrive as null.
   */
  private AutoValue_BlogPostListViewState(
      boolean isLoading,
      List<BlogPost> posts,
      @Nullable Long cover,
      @Nullable String tagline,
      @Nullable String name,
      String blogUrl,
      boolean isPublic,
      int blogpostclientdescriptionlimit,
      @Nullable String cursorForBlogPostList,
      boolean showShareBlogDialog,
      boolean isSaveBlogErrror,
      boolean isSaveBlogDone,
      boolean isSaveBlogInProgress,
      @Nullable String authorFirstName,
      @Nullable String authorLastName,
      @Nullable String authorPictureUrl,
      @Nullable byte[] authorPicture,
      boolean doesBlogExist) {
    this.isLoading = isLoading;
    this.posts = posts;
    this.cover = cover;
    this.tagline = tagline;
    this.name = name;
    this.blogUrl = blogUrl;
    this.isPublic = isPublic;
    this.blogpostclientdescriptionlimit = blogpostclientdescriptionlimit;
    this.cursorForBlogPostList = cursorForBlogPostList;
    this.showShareBlogDialog = showShareBlogDialog;
    this.isSaveBlogErrror = isSaveBlogErrror;
    this.isSaveBlogDone = isSaveBlogDone;
    this.isSaveBlogInProgress = isSaveBlogInProgress;
    this.authorFirstName = authorFirstName;
    this.authorLastName = authorLastName;
    this.authorPictureUrl = authorPictureUrl;
    this.authorPicture = authorPicture;
    this.doesBlogExist = doesBlogExist;
  }

  @Override
  public boolean isLoading() {
    return isLoading;
  }

  @Override
  @NonNull
  public List<BlogPost> posts() {
    // Never null for a state made by build, because build refuses a null list.
    return posts;
  }

  @Nullable
  @Override
  public Long cover() {
    return cover;
  }

  @Nullable
  @Override
  public String tagline() {
    return tagline;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @NonNull
  @Override
  public String blogUrl() {
    return blogUrl;
  }

  @NonNull
  @Override
  public boolean isPublic() {
    return isPublic;
  }

  @Override
  public int blogpostclientdescriptionlimit() {
    return blogpostclientdescriptionlimit;
  }

  @Nullable
  @Override
  public String cursorForBlogPostList() {
    return cursorForBlogPostList;
  }

  @Override
  public boolean showShareBlogDialog() {
    return showShareBlogDialog;
  }

  @Override
  public boolean isSaveBlogErrror() {
    return isSaveBlogErrror;
  }

  @Override
  public boolean isSaveBlogDone() {
    return isSaveBlogDone;
  }

  @Override
  public boolean isSaveBlogInProgress() {
    return isSaveBlogInProgress;
  }

  @Nullable
  @Override
  public String authorFirstName() {
    return authorFirstName;
  }

  @Nullable
  @Override
  public String authorLastName() {
    return authorLastName;
  }

  @Nullable
  @Override
  public String authorPictureUrl() {
    return authorPictureUrl;
  }

  @Nullable
  @Override
  public byte[] authorPicture() {
    return authorPicture;
  }

  @Override
  public boolean doesBlogExist() {
    return doesBlogExist;
  }

  @Override
  public String toString() {
    // String concatenation prints a null as the text null. authorPicture goes through
    // Arrays.toString, so its bytes print as, for example, [1, 2] rather than as an array
    // identity.
    return "BlogPostListViewState{"
        + "isLoading=" + isLoading + ", "
        + "posts=" + posts + ", "
        + "cover=" + cover + ", "
        + "tagline=" + tagline + ", "
        + "name=" + name + ", "
        + "blogUrl=" + blogUrl + ", "
        + "isPublic=" + isPublic + ", "
        + "blogpostclientdescriptionlimit=" + blogpostclientdescriptionlimit + ", "
        + "cursorForBlogPostList=" + cursorForBlogPostList + ", "
        + "showShareBlogDialog=" + showShareBlogDialog + ", "
        + "isSaveBlogErrror=" + isSaveBlogErrror + ", "
        + "isSaveBlogDone=" + isSaveBlogDone + ", "
        + "isSaveBlogInProgress=" + isSaveBlogInProgress + ", "
        + "authorFirstName=" + authorFirstName + ", "
        + "authorLastName=" + authorLastName + ", "
        + "authorPictureUrl=" + authorPictureUrl + ", "
        + "authorPicture=" + Arrays.toString(authorPicture) + ", "
        + "doesBlogExist=" + doesBlogExist
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlogPostListViewState) {
      // Accepts any BlogPostListViewState implementation and reads the other side through its
      // accessors, so comparison against another subclass also works.
      BlogPostListViewState that = (BlogPostListViewState) o;
      // posts and blogUrl are compared directly because build guarantees they are non-null, and
      // each nullable property counts as equal when both sides are null. For authorPicture, the
      // field is read directly when the other object is this class and through the accessor
      // otherwise. Arrays.equals compares contents, so two distinct arrays holding the same bytes
      // are equal, and two null arrays are also equal.
      return (this.isLoading == that.isLoading())
           && this.posts.equals(that.posts())
           && ((this.cover == null) ? (that.cover() == null) : this.cover.equals(that.cover()))
           && ((this.tagline == null) ? (that.tagline() == null) : this.tagline.equals(that.tagline()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && this.blogUrl.equals(that.blogUrl())
           && (this.isPublic == that.isPublic())
           && (this.blogpostclientdescriptionlimit == that.blogpostclientdescriptionlimit())
           && ((this.cursorForBlogPostList == null) ? (that.cursorForBlogPostList() == null) : this.cursorForBlogPostList.equals(that.cursorForBlogPostList()))
           && (this.showShareBlogDialog == that.showShareBlogDialog())
           && (this.isSaveBlogErrror == that.isSaveBlogErrror())
           && (this.isSaveBlogDone == that.isSaveBlogDone())
           && (this.isSaveBlogInProgress == that.isSaveBlogInProgress())
           && ((this.authorFirstName == null) ? (that.authorFirstName() == null) : this.authorFirstName.equals(that.authorFirstName()))
           && ((this.authorLastName == null) ? (that.authorLastName() == null) : this.authorLastName.equals(that.authorLastName()))
           && ((this.authorPictureUrl == null) ? (that.authorPictureUrl() == null) : this.authorPictureUrl.equals(that.authorPictureUrl()))
           && (Arrays.equals(this.authorPicture, (that instanceof AutoValue_BlogPostListViewState) ? ((AutoValue_BlogPostListViewState) that).authorPicture : that.authorPicture()))
           && (this.doesBlogExist == that.doesBlogExist());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds all eighteen properties in the same order as equals. Each step multiplies by 1000003
    // and XORs in the next property's hash, and int overflow simply wraps around.
    int h = 1;
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    // For example, with isLoading true, 1 * 1000003 = 1000003, then 1000003 ^ 1231 = 1001100.
    h ^= (isLoading) ? 1231 : 1237;
    h *= 1000003;
    h ^= posts.hashCode();
    h *= 1000003;
    // A null optional property contributes 0, which matches equals treating two nulls as equal.
    h ^= (cover == null) ? 0 : cover.hashCode();
    h *= 1000003;
    h ^= (tagline == null) ? 0 : tagline.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= blogUrl.hashCode();
    h *= 1000003;
    h ^= (isPublic) ? 1231 : 1237;
    h *= 1000003;
    // The int is XORed in as is, so a limit of 0 leaves h at its value after the multiply.
    h ^= blogpostclientdescriptionlimit;
    h *= 1000003;
    h ^= (cursorForBlogPostList == null) ? 0 : cursorForBlogPostList.hashCode();
    h *= 1000003;
    h ^= (showShareBlogDialog) ? 1231 : 1237;
    h *= 1000003;
    h ^= (isSaveBlogErrror) ? 1231 : 1237;
    h *= 1000003;
    h ^= (isSaveBlogDone) ? 1231 : 1237;
    h *= 1000003;
    h ^= (isSaveBlogInProgress) ? 1231 : 1237;
    h *= 1000003;
    h ^= (authorFirstName == null) ? 0 : authorFirstName.hashCode();
    h *= 1000003;
    h ^= (authorLastName == null) ? 0 : authorLastName.hashCode();
    h *= 1000003;
    h ^= (authorPictureUrl == null) ? 0 : authorPictureUrl.hashCode();
    h *= 1000003;
    // Arrays.hashCode hashes the byte contents, to match the content comparison in equals, and
    // returns 0 for a null array.
    h ^= Arrays.hashCode(authorPicture);
    h *= 1000003;
    h ^= (doesBlogExist) ? 1231 : 1237;
    return h;
  }

  @Override
  public BlogPostListViewState.Builder newBuilder() {
    // Returns a builder pre-filled with every property of this state, so a caller changes only the
    // properties it sets, as in state.newBuilder().isLoading(false).build(). This instance is not
    // changed, but the new state shares the same posts list and authorPicture array by reference.
    return new AutoValue_BlogPostListViewState.Builder(this);
  }

  /**
   * Mutable builder that uses boxed Boolean and Integer fields so that null can mark a required
   * property that was never set. Each setter only stores its value and returns this for chaining,
   * and nothing is checked until build.
   */
  static final class Builder extends BlogPostListViewState.Builder {
    private Boolean isLoading;
    private List<BlogPost> posts;
    private Long cover;
    private String tagline;
    private String name;
    private String blogUrl;
    private Boolean isPublic;
    private Integer blogpostclientdescriptionlimit;
    private String cursorForBlogPostList;
    private Boolean showShareBlogDialog;
    private Boolean isSaveBlogErrror;
    private Boolean isSaveBlogDone;
    private Boolean isSaveBlogInProgress;
    private String authorFirstName;
    private String authorLastName;
    private String authorPictureUrl;
    private byte[] authorPicture;
    private Boolean doesBlogExist;
    /**
     * Every property starts null here, so all ten required properties must be set before build
     * succeeds.
     */
    Builder() {
    }

    /**
     * Copies each accessor result of an existing state, so every required property starts set.
     * build still fails if a setter later puts null into posts or blogUrl.
     */
    Builder(BlogPostListViewState source) {
      this.isLoading = source.isLoading();
      this.posts = source.posts();
      this.cover = source.cover();
      this.tagline = source.tagline();
      this.name = source.name();
      this.blogUrl = source.blogUrl();
      this.isPublic = source.isPublic();
      this.blogpostclientdescriptionlimit = source.blogpostclientdescriptionlimit();
      this.cursorForBlogPostList = source.cursorForBlogPostList();
      this.showShareBlogDialog = source.showShareBlogDialog();
      this.isSaveBlogErrror = source.isSaveBlogErrror();
      this.isSaveBlogDone = source.isSaveBlogDone();
      this.isSaveBlogInProgress = source.isSaveBlogInProgress();
      this.authorFirstName = source.authorFirstName();
      this.authorLastName = source.authorLastName();
      this.authorPictureUrl = source.authorPictureUrl();
      this.authorPicture = source.authorPicture();
      this.doesBlogExist = source.doesBlogExist();
    }

    @Override
    public BlogPostListViewState.Builder isLoading(boolean isLoading) {
      this.isLoading = isLoading;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder posts(List<BlogPost> posts) {
      // null is accepted here but rejected later by build.
      this.posts = posts;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder cover(@Nullable Long cover) {
      this.cover = cover;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder tagline(@Nullable String tagline) {
      this.tagline = tagline;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder blogUrl(String blogUrl) {
      this.blogUrl = blogUrl;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder isPublic(boolean isPublic) {
      this.isPublic = isPublic;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder blogpostclientdescriptionlimit(int blogpostclientdescriptionlimit) {
      this.blogpostclientdescriptionlimit = blogpostclientdescriptionlimit;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder cursorForBlogPostList(@Nullable String cursorForBlogPostList) {
      this.cursorForBlogPostList = cursorForBlogPostList;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder showShareBlogDialog(boolean showShareBlogDialog) {
      this.showShareBlogDialog = showShareBlogDialog;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder isSaveBlogErrror(boolean isSaveBlogErrror) {
      this.isSaveBlogErrror = isSaveBlogErrror;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder isSaveBlogDone(boolean isSaveBlogDone) {
      this.isSaveBlogDone = isSaveBlogDone;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder isSaveBlogInProgress(boolean isSaveBlogInProgress) {
      this.isSaveBlogInProgress = isSaveBlogInProgress;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder authorFirstName(@Nullable String authorFirstName) {
      this.authorFirstName = authorFirstName;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder authorLastName(@Nullable String authorLastName) {
      this.authorLastName = authorLastName;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder authorPictureUrl(@Nullable String authorPictureUrl) {
      this.authorPictureUrl = authorPictureUrl;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder authorPicture(@Nullable byte[] authorPicture) {
      this.authorPicture = authorPicture;
      return this;
    }

    @Override
    public BlogPostListViewState.Builder doesBlogExist(boolean doesBlogExist) {
      this.doesBlogExist = doesBlogExist;
      return this;
    }

    @Override
    public BlogPostListViewState build() {
      // Collects the name of every unset required property so that one exception lists them all.
      // For example, with posts and blogUrl unset, the message reads "Missing required properties:
      // posts blogUrl".
      String missing = "";
      if (isLoading == null) {
        missing += " isLoading";
      }
      if (posts == null) {
        missing += " posts";
      }
      if (blogUrl == null) {
        missing += " blogUrl";
      }
      if (isPublic == null) {
        missing += " isPublic";
      }
      if (blogpostclientdescriptionlimit == null) {
        missing += " blogpostclientdescriptionlimit";
      }
      if (showShareBlogDialog == null) {
        missing += " showShareBlogDialog";
      }
      if (isSaveBlogErrror == null) {
        missing += " isSaveBlogErrror";
      }
      if (isSaveBlogDone == null) {
        missing += " isSaveBlogDone";
      }
      if (isSaveBlogInProgress == null) {
        missing += " isSaveBlogInProgress";
      }
      if (doesBlogExist == null) {
        missing += " doesBlogExist";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Boolean and Integer fields here cannot throw, because the checks above have
      // already rejected a null in any of them.
      return new AutoValue_BlogPostListViewState(
          isLoading,
          posts,
          cover,
          tagline,
          name,
          blogUrl,
          isPublic,
          blogpostclientdescriptionlimit,
          cursorForBlogPostList,
          showShareBlogDialog,
          isSaveBlogErrror,
          isSaveBlogDone,
          isSaveBlogInProgress,
          authorFirstName,
          authorLastName,
          authorPictureUrl,
          authorPicture,
          doesBlogExist);
    }
  }

}
