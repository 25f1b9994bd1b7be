/*
 * Immutable snapshot of everything the blog post list screen renders, built through an
 * AutoValue-generated builder. firstLoading() supplies the seed state that the view model's scan
 * starts from. Each later state comes from newBuilder(), which copies every property of the
 * previous state, so the reducer only overrides what a result changes.
 */
package com.gallavio.ui.blog.listpost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.common.MviViewState;
import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.List;

@AutoValue
abstract class BlogPostListViewState implements MviViewState {

    public abstract boolean isLoading();

    public abstract boolean doesBlogExist();

    public abstract boolean showShareBlogDialog();

    public abstract boolean isSaveBlogErrror();

    @NonNull
    public abstract String blogUrl();

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String tagline();

    @Nullable
    public abstract Long cover();

    @NonNull
    public abstract boolean isPublic();

    @Nullable
    public abstract String authorPictureUrl();

    public abstract boolean isSaveBlogDone();

    @Nullable
    public abstract String authorFirstName();

    /**
     * The list kept here is the one handed to the builder, so the reducer builds a new ArrayList
     * before adding or clearing posts rather than changing the previous state's list.
     */
    @NonNull
    public abstract List<BlogPost> posts();

    public abstract int blogpostclientdescriptionlimit();

    @Nullable
    public abstract String cursorForBlogPostList();

    public abstract boolean isSaveBlogInProgress();

    @Nullable
    public abstract byte[] authorPicture();

    @Nullable
    public abstract String authorLastName();

    public abstract Builder newBuilder();

    /**
     * Starts in loading mode with an empty post list, no cursor and an empty URL and name.
     * Tagline, cover and the author fields stay null until a result fills them. The description
     * limit of 2000 is only set here and carries over unchanged through newBuilder.
     */
    static BlogPostListViewState firstLoading() {
        return new AutoValue_BlogPostListViewState.Builder()
                .isLoading(true)
                .doesBlogExist(false)
                .showShareBlogDialog(false)
                .isSaveBlogErrror(false)
                .blogUrl("")
                .name("")
                .isPublic(false)
                .isSaveBlogDone(false)
                .blogpostclientdescriptionlimit(2000)
                .posts(new ArrayList<BlogPost>())
                .cursorForBlogPostList(null)
                .isSaveBlogInProgress(false)
                .build();
    }

    @AutoValue.Builder
    abstract static class Builder {
        abstract Builder isLoading(boolean newValue);

        abstract Builder doesBlogExist(boolean newValue);

        abstract Builder showShareBlogDialog(boolean newValue);

        abstract Builder isSaveBlogErrror(boolean newValue);

        abstract Builder blogUrl(@NonNull String newValue);

        abstract Builder name(@NonNull String newValue);

        abstract Builder tagline(@Nullable String newValue);

        abstract Builder authorPictureUrl(@Nullable String newValue);

        abstract Builder authorFirstName(@Nullable String newValue);

        abstract Builder authorLastName(@Nullable String newValue);


        abstract Builder cover(@Nullable Long newValue);

        abstract Builder posts(@NonNull List<BlogPost> newValue);

        abstract Builder blogpostclientdescriptionlimit(@NonNull int newValue);

        abstract Builder cursorForBlogPostList(@Nullable String newValue);

        abstract Builder isPublic(@NonNull boolean newValue);

        abstract Builder isSaveBlogDone(boolean newValue);

        abstract Builder isSaveBlogInProgress(boolean newValue);

        abstract Builder authorPicture(@Nullable byte[] newValue);

        abstract BlogPostListViewState build();
    }
}
