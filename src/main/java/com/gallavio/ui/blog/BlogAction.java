/*
 * Declares the intents the blog screen sends into its processing pipeline, each as an abstract
 * nested class with a static factory. Actions that need input carry it through an abstract
 * accessor: the blog or post to save, the post whose items to load, the posts to delete, or a
 * cursor for loading more. BlogActionProcessorHolder routes each action by its class to a matching
 * transformer, so an action type with no branch there produces no result.
 */
package com.gallavio.ui.blog;

import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.common.MviAction;

import java.util.List;

public interface BlogAction extends MviAction {

  abstract class RefreshBlog implements BlogAction {
    public static RefreshBlog refresh() {return new AutoValue_BlogAction_RefreshBlog();}
  }

  abstract class SaveBlog implements BlogAction {
    public abstract Blog blogToSave();
    public static SaveBlog save(Blog blogToSave) {return new AutoValue_BlogAction_SaveBlog(blogToSave);}
  }

  abstract class SavePost implements BlogAction {
    public abstract BlogPost blogPostToSave();
    public static SavePost save(BlogPost blogPost) {return new AutoValue_BlogAction_SavePost(blogPost);}
  }

  abstract class LoadPostItems implements BlogAction {
    /**
     * Only this post's getId() is used when its items are loaded.
     */
    public abstract BlogPost blogPost();
    public static LoadPostItems load(BlogPost blogPost) {return new AutoValue_BlogAction_LoadPostItems(blogPost);}
  }

  abstract class RefreshPostsList implements BlogAction {
    public static RefreshPostsList refresh() {return new AutoValue_BlogAction_RefreshPostsList();}
  }

  /**
   * The whole list is handed to a single deleteBlogPosts call rather than deleted one post at a
   * time.
   */
  abstract class DeleteBlogposts implements BlogAction {
    public abstract List<BlogPost> blogPosts();
    public static DeleteBlogposts action(List<BlogPost> blogposts) {return new AutoValue_BlogAction_DeleteBlogposts(blogposts);}
  }

  abstract class LoadMorePosts implements BlogAction {
    /**
     * Passed unchanged to the cursor-taking getBlogPost overload.
     */
    public abstract String cursor();
    public static LoadMorePosts action(String cursor) {return new AutoValue_BlogAction_LoadMorePosts(cursor);}
  }

  /**
   * Answered synchronously with a single ActionCompletedResult, without touching the domain.
   */
  abstract class ActionCompleted implements BlogAction {
    public static ActionCompleted action() {return new AutoValue_BlogAction_ActionCompleted();}
  }

  abstract class ShareBlog implements BlogAction {
    public static ShareBlog share() {return new AutoValue_BlogAction_ShareBlog();}
  }

  abstract class LoadAllBlogInfo implements BlogAction {
    public static LoadAllBlogInfo load() {return new AutoValue_BlogAction_LoadAllBlogInfo();}
  }
}
