/*
 * Declares the intent types of the blog post list, each a nested abstract class that implements
 * this interface and has a static create factory returning its concrete value class.
 * ActionCompletedIntent, RefreshAllIntent, LoadAllBlogInfoIntent and BlogShareIntent carry no
 * data. LoadMorePostsIntent, DeleteBlogpostsIntent and SaveBlogInfoIntent each carry exactly one
 * value.
 */
package com.gallavio.ui.blog.listpost;

import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.common.MviIntent;

import io.reactivex.annotations.NonNull;

import java.util.List;

public interface BlogPostListIntent extends MviIntent {

    abstract class ActionCompletedIntent implements BlogPostListIntent {
        public static BlogPostListIntent.ActionCompletedIntent create() {
            return new AutoValue_BlogPostListIntent_ActionCompletedIntent();
        }
    }

    abstract class RefreshAllIntent implements BlogPostListIntent {
        public static BlogPostListIntent.RefreshAllIntent create() {
            return new AutoValue_BlogPostListIntent_RefreshAllIntent();
        }
    }

    abstract class LoadAllBlogInfoIntent implements BlogPostListIntent {
        public static BlogPostListIntent.LoadAllBlogInfoIntent create() {
            return new AutoValue_BlogPostListIntent_LoadAllBlogInfoIntent();
        }
    }

    abstract class BlogShareIntent implements BlogPostListIntent {
        public static BlogPostListIntent.BlogShareIntent create() {
            return new AutoValue_BlogPostListIntent_BlogShareIntent();
        }
    }

    abstract class LoadMorePostsIntent implements BlogPostListIntent {
        public abstract String cursor();

        /**
         * A null cursor makes the value class constructor throw NullPointerException, so create
         * never returns an intent without a cursor.
         */
        public static BlogPostListIntent.LoadMorePostsIntent create(String cursor) {
            return new AutoValue_BlogPostListIntent_LoadMorePostsIntent(cursor);
        }
    }

    abstract class DeleteBlogpostsIntent implements BlogPostListIntent {
        public abstract List<BlogPost> blogPosts();

        /**
         * A null list is rejected with NullPointerException, and the given list is kept by
         * reference, not copied.
         */
        public static BlogPostListIntent.DeleteBlogpostsIntent create(List<BlogPost> blogPosts) {
            return new AutoValue_BlogPostListIntent_DeleteBlogpostsIntent(blogPosts);
        }
    }

    abstract class SaveBlogInfoIntent implements BlogPostListIntent {
        public abstract Blog blogPostToSave();

        @NonNull
        public static BlogPostListIntent.SaveBlogInfoIntent create(Blog blogPost) {
            return new AutoValue_BlogPostListIntent_SaveBlogInfoIntent(blogPost);
        }
    }
}
