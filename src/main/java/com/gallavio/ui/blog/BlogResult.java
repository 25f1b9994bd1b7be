/*
 * Immutable result values that report the outcome of blog operations such as refreshing or paging
 * posts, loading the whole blog, sharing, saving or deleting, as MviResult objects. Each nested
 * type has static factories that are the only way to build it, and each factory fixes which fields
 * are filled: success variants carry data and a null error, failure variants carry only the
 * throwable, and in-progress variants carry neither. Most results report a Status value, while the
 * post-list and post-item results tell success from failure by which fields are null or by a flag.
 */
package com.gallavio.ui.blog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallavio.domain.blog.entity.BlogEntity;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogAuthorProfile;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.blog.BlogPostCursorList;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.ui.common.MviResult;

import java.util.List;

public interface BlogResult extends MviResult {
    /**
     * First page of posts after a refresh; a null error marks success.
     */
    abstract class RefreshPostsListResult implements BlogResult {
        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract String cursor();

        @Nullable
        public abstract List<BlogPost> posts();

        @NonNull
        public static RefreshPostsListResult success(BlogPostCursorList cursorList) {
            return new AutoValue_BlogResult_RefreshPostsListResult(
                    cursorList.getBlogPosts(), cursorList.getCursor(), null);
        }

        @NonNull
        public static RefreshPostsListResult failure(Throwable throwable) {
            return new AutoValue_BlogResult_RefreshPostsListResult(
                    null, null, throwable);
        }
    }

    /**
     * Next page of posts, built the same way as RefreshPostsListResult so a consumer can tell the
     * two apart only by type.
     */
    abstract class LoadMorePostResult implements BlogResult {
        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract String cursor();

        @Nullable
        public abstract List<BlogPost> posts();

        @NonNull
        public static LoadMorePostResult success(BlogPostCursorList blogPostCursorList) {
            return new AutoValue_BlogResult_LoadMorePostResult(
                    blogPostCursorList.getBlogPosts(), blogPostCursorList.getCursor(), null);
        }

        @NonNull
        public static LoadMorePostResult failure(Throwable throwable) {
            return new AutoValue_BlogResult_LoadMorePostResult(
                    null, null, throwable);
        }
    }

    /**
     * This Result is returned when the loading of all information (Blog, BlogPosts, BlogAutorProfile)
     * is finished.
     */
    abstract class LoadAllBlogInfoResult implements BlogResult {
        /**
         * Tells apart the four states the factories produce, because blogExists alone is
         * ambiguous: it is false both for a missing blog and while loading.
         */
        @NonNull
        public abstract Status status();

        @Nullable
        public abstract Throwable error();

        /**
         * True for success and failure, false for blogNotPresent and inProgress, so read status()
         * first.
         */
        public abstract boolean blogExists();
        @Nullable public abstract Blog blog();
        @Nullable public abstract String cursor();
        @Nullable public abstract List<BlogPost> posts();
        @Nullable public abstract BlogAuthorProfile blogAuthorProfile();

        @NonNull
        public static LoadAllBlogInfoResult success(@NonNull final BlogEntity blogEntity) {
            return new AutoValue_BlogResult_LoadAllBlogInfoResult(
                    Status.SUCCESS, true, blogEntity.getBlog(), blogEntity.getBlogPost().getBlogPosts(),
                    blogEntity.getBlogPost().getCursor(), blogEntity.getAuthorProfile(), null);
        }

        @NonNull
        public static LoadAllBlogInfoResult blogNotPresent() {
            return new AutoValue_BlogResult_LoadAllBlogInfoResult(
                    Status.SUCCESS, false, null, null, null, null, null);
        }

        @NonNull
        public static LoadAllBlogInfoResult failure(Throwable throwable) {
            return new AutoValue_BlogResult_LoadAllBlogInfoResult(
                    Status.FAILURE, true, null, null, null, null, throwable);
        }

        @NonNull
        public static LoadAllBlogInfoResult inProgress() {
            return new AutoValue_BlogResult_LoadAllBlogInfoResult(
                    Status.IN_PROGRESS, false, null, null, null, null,null);
        }
    }

    /**
     * Outcome of producing a shareable blog URL; the URL is non-null only in success.
     */
    abstract class ShareBlogResult implements BlogResult {
        @NonNull
        public abstract Status status();

        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract String blogUrl();

        @NonNull
        public static ShareBlogResult success(@NonNull String blogUrl) {
            return new AutoValue_BlogResult_ShareBlogResult(
                    Status.SUCCESS, blogUrl, null);
        }

        @NonNull
        public static ShareBlogResult failure(Throwable throwable) {
            return new AutoValue_BlogResult_ShareBlogResult(
                    Status.FAILURE, null, throwable);
        }

        @NonNull
        public static ShareBlogResult inProgress() {
            return new AutoValue_BlogResult_ShareBlogResult(
                    Status.IN_PROGRESS, null, null);
        }
    }

    /**
     * Has no properties; it only signals that an action finished.
     */
    abstract class ActionCompletedResult implements BlogResult {
        @NonNull
        public static ActionCompletedResult create() {
            return new AutoValue_BlogResult_ActionCompletedResult();
        }
    }

    abstract class DeleteBlogPostResult implements BlogResult {
        @NonNull
        public abstract Status status();

        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract List<BlogPost> blogPosts();

        /**
         * Success carries the post list as passed in; there is no in-progress variant for
         * deletion.
         */
        @NonNull
        public static DeleteBlogPostResult delete(final List<BlogPost> blogPosts) {
            return new AutoValue_BlogResult_DeleteBlogPostResult(
                    Status.SUCCESS, blogPosts, null);
        }

        public static DeleteBlogPostResult failure(Throwable throwable) {
            // Reports FAILURE with no post list.
            return new AutoValue_BlogResult_DeleteBlogPostResult(
                    Status.FAILURE, null, throwable);
        }
    }

    abstract class SavePostResult implements BlogResult {
        @NonNull
        public abstract Status status();

        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract BlogPost savedPost();

        @NonNull
        public static SavePostResult success(BlogPost savedPost) {
            return new AutoValue_BlogResult_SavePostResult(
                    Status.SUCCESS, savedPost, null);
        }

        @NonNull
        public static SavePostResult failure(Throwable throwable) {
            return new AutoValue_BlogResult_SavePostResult(
                    Status.FAILURE, null, throwable);
        }

        @NonNull
        public static SavePostResult inProgress() {
            return new AutoValue_BlogResult_SavePostResult(
                    Status.IN_PROGRESS, null, null);
        }
    }

    /**
     * Uses the loaded flag instead of Status, so it has no in-progress state.
     */
    abstract class LoadPostItemsResult implements BlogResult {

        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract List<Item> postItems();

        public abstract boolean loaded();

        @NonNull
        public static LoadPostItemsResult success(List<Item> itemList) {
            return new AutoValue_BlogResult_LoadPostItemsResult(itemList, null, true);
        }

        @NonNull
        public static LoadPostItemsResult failure(Throwable throwable) {
            // Sets loaded to false, no items and the throwable.
            return new AutoValue_BlogResult_LoadPostItemsResult(null, throwable, false);
        }
    }

    abstract class SaveBlogResult implements BlogResult {

        @NonNull
        public abstract Status status();

        @Nullable
        public abstract Throwable error();

        @Nullable
        public abstract Blog savedBlog();

        @NonNull
        public static SaveBlogResult success(Blog blog) {
            return new AutoValue_BlogResult_SaveBlogResult(
                    Status.SUCCESS, blog, null);
        }

        @NonNull
        public static SaveBlogResult failure(Throwable throwable) {
            return new AutoValue_BlogResult_SaveBlogResult(
                    Status.FAILURE, null, throwable);
        }

        @NonNull
        public static SaveBlogResult inProgress() {
            return new AutoValue_BlogResult_SaveBlogResult(
                    Status.IN_PROGRESS, null, null);
        }
    }

    /**
     * Shared by every result here that reports status(); LoadPostItemsResult and the post-list
     * results do not use it.
     */
    enum Status { SUCCESS, FAILURE, IN_PROGRESS }
}
