package com.gallavio.ui.blog.detailpost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.ui.common.MviViewState;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * The state of the view that renders the blog post detail.
 */
@AutoValue
public abstract class DetailBlogPostViewState implements MviViewState {

    /**
     * Returns a builder holding this state's values; the reducer changes only what each result
     * touches.
     */
    @NonNull
    public abstract Builder newBuilder();
    public abstract boolean saveInProgress();
    /**
     * Once true it stays true in every later state and the screen closes on render.
     */
    public abstract boolean showDeletePostMessage();
    /**
     * The saved blogpost. It is not null once a blog post has been saved on the server.
     */
    @Nullable
    public abstract BlogPost currentBlogPost();
    /**
     * Any error happening
     */
    @Nullable
    public abstract Throwable error();

    /**
     * Null until items are loaded; an empty list leaves the fragment's item unset.
     */
    @Nullable
    public abstract List<Item> postItems();

    /**
     * Builds the initial view state, with no blog post saved.
     * @return the initial view state of the blog post detail view
     */
    static DetailBlogPostViewState currentPostNotSaved() {
        // Every field is set here because AutoValue's build() throws on unset properties, and a
        // @Nullable one still needs a null given.
        return new AutoValue_DetailBlogPostViewState.Builder()
                .currentBlogPost(null)
                .saveInProgress(false)
                .showDeletePostMessage(false)
                .error(null)
                .postItems(null)
                .build();
    }

    /**
     * Builder for the {@link DetailBlogPostViewState}.
     */
    @AutoValue.Builder
    abstract static class Builder {
        abstract DetailBlogPostViewState build();
        abstract Builder saveInProgress(boolean saving);
        abstract Builder showDeletePostMessage(boolean show);
        abstract Builder currentBlogPost(BlogPost blogPost);
        abstract Builder error(Throwable throwable);
        abstract Builder postItems(List<Item> items);
    }
}
