/*
 * Turns a stream of BlogAction intents into a stream of BlogResult values for the blog screen.
 * actionProcessor shares the incoming actions, splits them by action class into nine per-type
 * transformers, and merges what they emit back into one stream. Each domain-backed transformer
 * calls BlogDomain, subscribes on the io scheduler, and delivers on the Android main thread. Each
 * also turns an error into a failure result, so one failed request does not end the merged stream.
 * Instance field initializers run before the constructor body, so every transformer exists when
 * actionProcessor is built.
 */
package com.gallavio.ui.blog;

import com.gallavio.domain.blog.BlogDomain;
import com.gallavio.domain.blog.entity.BlogEntity;
import com.gallavio.ui.blog.BlogAction.ActionCompleted;
import com.gallavio.ui.blog.BlogAction.DeleteBlogposts;
import com.gallavio.ui.blog.BlogAction.LoadAllBlogInfo;
import com.gallavio.ui.blog.BlogAction.LoadMorePosts;
import com.gallavio.ui.blog.BlogAction.LoadPostItems;
import com.gallavio.ui.blog.BlogAction.RefreshPostsList;
import com.gallavio.ui.blog.BlogAction.SaveBlog;
import com.gallavio.ui.blog.BlogAction.SavePost;
import com.gallavio.ui.blog.BlogAction.ShareBlog;
import com.gallavio.ui.blog.BlogResult.ActionCompletedResult;
import com.gallavio.ui.blog.BlogResult.DeleteBlogPostResult;
import com.gallavio.ui.blog.BlogResult.LoadAllBlogInfoResult;
import com.gallavio.ui.blog.BlogResult.LoadMorePostResult;
import com.gallavio.ui.blog.BlogResult.LoadPostItemsResult;
import com.gallavio.ui.blog.BlogResult.RefreshPostsListResult;
import com.gallavio.ui.blog.BlogResult.SaveBlogResult;
import com.gallavio.ui.blog.BlogResult.SavePostResult;
import com.gallavio.ui.blog.BlogResult.ShareBlogResult;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlogActionProcessorHolder {

  /**
   * Applied with compose to the action stream. Nothing runs until the resulting stream is
   * subscribed.
   */
  public ObservableTransformer<BlogAction, BlogResult> actionProcessor;

  /**
   * The transformer lambdas read this field only when an action arrives, not when they are
   * created. That is why assigning it after actionProcessor in the constructor still works.
   */
  private  BlogDomain blogDomain;

  public BlogActionProcessorHolder(BlogDomain blogDomain) {

    // publish makes the nine ofType branches share one subscription to the actions. Each action
    // reaches every branch, and only branches whose class matches pass it on. ofType tests with
    // instanceof, so a subclass would also match.
    actionProcessor = actions -> actions.publish(shared -> {
      List<Observable<? extends BlogResult>> actionProcessorList = new ArrayList<>();
      actionProcessorList.add(shared.ofType(LoadAllBlogInfo.class).compose(loadPostsProcessor));
      actionProcessorList.add(shared.ofType(LoadMorePosts.class).compose(loadMorePostsProcessor));
      actionProcessorList.add(shared.ofType(ShareBlog.class).compose(shareBlogProcessor));
      actionProcessorList.add(shared.ofType(BlogAction.ActionCompleted.class).compose(actionCompletedProcessor));
      actionProcessorList.add(shared.ofType(DeleteBlogposts.class).compose(deleteBlogpostsProcessor));
      actionProcessorList.add(shared.ofType(SavePost.class).compose(saveBlogPostProcessor));
      actionProcessorList.add(shared.ofType(RefreshPostsList.class).compose(refreshPostsListProcessor));
      actionProcessorList.add(shared.ofType(LoadPostItems.class).compose(loadPostItems));
      actionProcessorList.add(shared.ofType(SaveBlog.class).compose(saveBlogProcessor));
      // merge subscribes to all branches at once and interleaves their results in arrival order.
      // The merged stream errors if any branch does.
      return  Observable.merge(actionProcessorList);
    });
    this.blogDomain = blogDomain;
  }

  /**
   * Emits inProgress first, then one result per load. An empty getBlog is replaced by the
   * BlogEntity.blogNotPresent sentinel, which map turns into a blogNotPresent result. subscribeOn
   * moves the whole upstream subscription to io even though it comes after onErrorReturn.
   */
  private ObservableTransformer<LoadAllBlogInfo, LoadAllBlogInfoResult> loadPostsProcessor =
      actions -> actions.flatMap(action ->
          blogDomain.getBlog()
          .defaultIfEmpty(BlogEntity.blogNotPresent)
          .toObservable()
          .map(
              blog -> {
                // This is a reference comparison, so only the sentinel instance itself matches,
                // not an equal copy.
                if (blog == BlogEntity.blogNotPresent) {
                  return LoadAllBlogInfoResult.blogNotPresent();
                }
                return LoadAllBlogInfoResult.success(blog);
              }
          )
          .onErrorReturn(LoadAllBlogInfoResult::failure)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .startWith(LoadAllBlogInfoResult.inProgress()));


  /**
   * Has no inProgress step. flatMap lets several refreshes run at once, so their results can
   * arrive in any order.
   */
  private ObservableTransformer<RefreshPostsList, RefreshPostsListResult> refreshPostsListProcessor =
          actions -> actions.flatMap(action ->
              blogDomain.getBlogPost()
              .map(RefreshPostsListResult::success)
              .onErrorReturn(RefreshPostsListResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()));


  /**
   * Same shape as the refresh, but passes the action's cursor to getBlogPost.
   */
  private ObservableTransformer<LoadMorePosts, LoadMorePostResult> loadMorePostsProcessor =
      actions -> actions.flatMap(action ->
          blogDomain.getBlogPost(action.cursor())
              .map(LoadMorePostResult::success)
              .onErrorReturn(LoadMorePostResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()));

  /**
   * The URL lookup runs on io. Its success or failure arrives on the main thread.
   */
  private ObservableTransformer<ShareBlog, ShareBlogResult> shareBlogProcessor =
      actions -> actions.flatMap(action ->
          blogDomain.getBlogUrl()
              .map(ShareBlogResult::success)
              .onErrorReturn(ShareBlogResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()));

  /**
   * Every value emitted by deleteBlogPosts becomes a delete result. An error becomes a failure
   * result instead of ending the stream.
   */
  private ObservableTransformer<DeleteBlogposts, DeleteBlogPostResult> deleteBlogpostsProcessor =
      actions -> actions.flatMap(action ->
          blogDomain.deleteBlogPosts(action.blogPosts())
              .map(DeleteBlogPostResult::delete)
              .onErrorReturn(DeleteBlogPostResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()));

  /**
   * startWith sits after observeOn, so inProgress is emitted on whichever thread subscribes,
   * before the save starts. Success or failure follows on the main thread.
   */
  private ObservableTransformer<SavePost, SavePostResult> saveBlogPostProcessor =
      actions -> actions.flatMap(action ->
          blogDomain.saveBlogPost(action.blogPostToSave())
              .map(SavePostResult::success)
              .onErrorReturn(SavePostResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .startWith(SavePostResult.inProgress()));

  /**
   * Emits exactly one result per action with no scheduler change, so it reaches subscribers on the
   * thread that emitted the action.
   */
  private ObservableTransformer<ActionCompleted, ActionCompletedResult> actionCompletedProcessor =
      actions -> actions.flatMap(action ->
          Observable.just(ActionCompletedResult.create()));

  /**
   * action.blogPost().getId() and the domain call run in the flatMap mapper, outside
   * onErrorReturn. An exception there, such as from a null post, errors the merged stream instead
   * of becoming a failure result.
   */
  private ObservableTransformer<LoadPostItems, LoadPostItemsResult> loadPostItems =
      actions -> actions.flatMap(action ->
          blogDomain.getBlogPostItems(action.blogPost().getId())
              .map(LoadPostItemsResult::success)
              .onErrorReturn(LoadPostItemsResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread()));

  /**
   * Mirrors the post save: inProgress first, then success with the value emitted by saveBlog, or
   * failure with the error.
   */
  private ObservableTransformer<SaveBlog, SaveBlogResult> saveBlogProcessor =
      actions -> actions.flatMap(action ->
          blogDomain.saveBlog(action.blogToSave())
              .map(SaveBlogResult::success)
              .onErrorReturn(SaveBlogResult::failure)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .startWith(SaveBlogResult.inProgress()));
}
