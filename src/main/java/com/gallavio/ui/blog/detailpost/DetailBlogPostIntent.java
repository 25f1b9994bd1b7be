package com.gallavio.ui.blog.detailpost;

import androidx.annotation.NonNull;

import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.common.MviIntent;
import com.google.auto.value.AutoValue;

/**
 * Base interface for Intents, representing user interactions with the UI.
 */
public interface DetailBlogPostIntent extends MviIntent {

    /**
     * Intent for saving a new blog post.
     */
    @AutoValue
    abstract class SaveBlogPostIntent implements DetailBlogPostIntent {
        @NonNull
        public static SaveBlogPostIntent create(BlogPost blogPostToSave) {
            // The post is passed through as it is, unchecked; the view model maps it to a save
            // action.
            return new AutoValue_DetailBlogPostIntent_SaveBlogPostIntent(blogPostToSave);
        }

        public abstract BlogPost blogPostToSave();
    }

    /**
     * Intent loading the posts for the current blogpost
     */
    @AutoValue
    abstract class LoadPostItemsInfoIntent implements DetailBlogPostIntent {
        @NonNull
        public static LoadPostItemsInfoIntent create(BlogPost blogPost) {
            // Sent once when an existing post is opened, to fetch the full items behind its item
            // ids.
            return new AutoValue_DetailBlogPostIntent_LoadPostItemsInfoIntent(blogPost);
        }

        public abstract BlogPost blogPost();
    }

    /**
     * Intent for deleting a blog post.
     */
    @AutoValue
    abstract class DeleteBlogPostIntent implements DetailBlogPostIntent {
        @NonNull
        public static DeleteBlogPostIntent create(BlogPost blogPostToDelete) {
            // The post only needs its id set; the view model wraps it in a one-element list.
            return new AutoValue_DetailBlogPostIntent_DeleteBlogPostIntent(blogPostToDelete);
        }

        public abstract BlogPost blogPostToDelete();
    }

}
