package com.gallavio.ui.blog.listpost;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.sapi.models.blog.Blog;
import com.gallavio.sapi.models.blog.BlogAuthorProfile;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.blog.BlogAction;
import com.gallavio.ui.blog.BlogActionProcessorHolder;
import com.gallavio.ui.blog.BlogResult;
import com.gallavio.ui.common.MviIntent;
import com.gallavio.ui.common.MviViewModel;
import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one blog's post list state for the life of the ViewModel, so a view that rebinds after
 * rotation gets the last state replayed instead of starting over.
 */
public class BlogPostListViewModel extends ViewModel
        implements MviViewModel<BlogPostListIntent, BlogPostListViewState> {

    private static final String TAG_LOG = "BlogPostListViewModel";

    @NonNull
    private BlogActionProcessorHolder blogActionProcessorHolder;
    @NonNull
    private PublishSubject<BlogPostListIntent> intentsSubject;
    @NonNull
    private Observable<BlogPostListViewState> statesObservable;
    @Nullable
    private BlogPostListViewState latestViewState = null;
    @NonNull
    private Configuration configuration;


    // filter intents for business logic (the intent filter should
    // be applied in the ViewModel as well)
    private ObservableTransformer<BlogPostListIntent, BlogPostListIntent> intentFilter =
            intents -> intents.publish(shared ->
                    // Only load for the first LoadAllBlogInfoIntent, ignore subsequent ones.
                    Observable.merge(
                            shared.ofType(BlogPostListIntent.LoadAllBlogInfoIntent.class).take(1),
                            shared.filter(intent -> !(intent instanceof BlogPostListIntent.LoadAllBlogInfoIntent))
                    )
            );


    /**
     * The state stream is built here and connected at once, so results keep being reduced even
     * while no view is subscribed.
     */
    public BlogPostListViewModel(
            @NonNull BlogActionProcessorHolder blogActionProcessorHolder,
            @NonNull Configuration configuration) {
        this.blogActionProcessorHolder = blogActionProcessorHolder;
        this.configuration = configuration;
        intentsSubject = PublishSubject.create();
        statesObservable = compose();
    }


    @Override
    public void processIntents(Observable<BlogPostListIntent> intents) {
        // The subject is the sole entry point; every view that binds pipes its intents into it, so
        // a rebinding view adds one more source to the same stream.
        intents.subscribe(intentsSubject);
    }

    @Override
    public Observable<BlogPostListViewState> states() {
        return statesObservable;
    }

    public BlogPostListViewState getLatestViewState() {
        return latestViewState;
    }

    /**
     * Order matters: intents are filtered, mapped to actions, processed, then folded by scan;
     * replay(1) must come after scan so late subscribers get the reduced state, not a raw result.
     */
    private Observable<BlogPostListViewState> compose() {
        Observable<BlogPostListViewState> viewStateObservable = intentsSubject
                .compose(intentFilter)
                .map(this::actionFromIntent)
                .compose(blogActionProcessorHolder.actionProcessor)
                // Cache each state and pass it to the reducer to create a new state from
                // the previous cached one and the latest Result emitted from the action processor.
                // The Scan operator is used here for the caching.
                .scan(BlogPostListViewState.firstLoading(), reducer)
                // Emit the last one event of the stream on subscription
                // Useful when a View rebinds to the ViewModel after rotation.
                .doOnNext(state -> updateLatestViewState(state))
                .replay(1)
                // Create the stream on creation without waiting for anyone to subscribe
                // This allows the stream to stay alive even when the UI disconnects and
                // match the stream's lifecycle to the ViewModel's one.
                .autoConnect(0);

        return viewStateObservable;
    }


    /**
     * Update the latest view state
     *
     * @param currentState - current state
     */
    private void updateLatestViewState(BlogPostListViewState currentState) {
        // Stores a rebuilt copy of the state; the posts list inside is still the same instance as in
        // the emitted state.
        BlogPostListViewState.Builder newStateBuilder = currentState.newBuilder();
        latestViewState = newStateBuilder.build();
    }

    /**
     * Returns a new state for every result; an unknown result type throws IllegalArgumentException
     * and a known type with an unhandled status throws IllegalStateException, which ends the state
     * stream with an error.
     */
    private BiFunction<BlogPostListViewState, BlogResult, BlogPostListViewState> reducer = (previousState, result) -> {
        BlogPostListViewState.Builder newStateBuilder = previousState.newBuilder();
        if (result instanceof BlogResult.LoadAllBlogInfoResult) {
            BlogResult.LoadAllBlogInfoResult resultInfoBlogResult = (BlogResult.LoadAllBlogInfoResult) result;
            switch (resultInfoBlogResult.status()) {
                case IN_PROGRESS:
                    return newStateBuilder.isLoading(true).build();
                case FAILURE:
                    return newStateBuilder.isLoading(false).build();
                case SUCCESS:
                    // get previous list of BlogPosts, clear & re-populate to make sure old info is erased
                    List<BlogPost> oldList = new ArrayList<>(previousState.posts());
                    // A null posts list on success keeps the previous posts as they are.
                    if (resultInfoBlogResult.posts() != null) {
                        oldList.clear();
                        oldList.addAll(resultInfoBlogResult.posts());
                    }
                    // The author data from the result is used only when first name, last name and
                    // picture URL are all present; otherwise the locally stored profile fills
                    // them.
                    if (resultInfoBlogResult.blogAuthorProfile() != null && !isProfileEmpty(resultInfoBlogResult.blogAuthorProfile())) {
                        newStateBuilder.authorFirstName(resultInfoBlogResult.blogAuthorProfile().getFirstName())
                                .authorLastName(resultInfoBlogResult.blogAuthorProfile().getLastName())
                                .authorPictureUrl(resultInfoBlogResult.blogAuthorProfile().getPictureUrl());
                    } else {
                        fillStateBuilderProfileInfo(newStateBuilder);
                    }
                    // update blog info if it's different from null
                    if (resultInfoBlogResult.blog() != null) {
                        newStateBuilder.cover(resultInfoBlogResult.blog().getCoverid())
                                .blogUrl(resultInfoBlogResult.blog().getUrl())
                                .name(resultInfoBlogResult.blog().getName())
                                .isPublic(resultInfoBlogResult.blog().isPublic())
                                .tagline(resultInfoBlogResult.blog().getTagline());
                    }
                    return newStateBuilder.isLoading(false)
                            .doesBlogExist(resultInfoBlogResult.blogExists())
                            // populate BlogPosts list with the list from the result
                            .posts(oldList)
                            // put the cursor to continue the search
                            .cursorForBlogPostList(resultInfoBlogResult.cursor())
                            .build();
                default:
                    break;
            }
        } else if (result instanceof BlogResult.LoadMorePostResult) {
            BlogResult.LoadMorePostResult loadMoreRequest = (BlogResult.LoadMorePostResult) result;

            // get previous list of BlogPosts and append the new ones to it
            List<BlogPost> loadedList = new ArrayList<>(previousState.posts());


            // On error the posts and cursor are left unchanged, yet the blog is still marked as
            // existing below.
            if (loadMoreRequest.error() == null) {
                if (loadMoreRequest.posts() != null) {
                    loadedList.addAll(loadMoreRequest.posts());
                    newStateBuilder.posts(loadedList);
                }
                // A null cursor keeps the previous one, so the next page request reuses it.
                if (loadMoreRequest.cursor() != null) {
                    newStateBuilder.cursorForBlogPostList(loadMoreRequest.cursor());
                }
                fillStateBuilderProfileInfo(newStateBuilder);
            } else {
                // TODO show failure on load more
                Log.error(TAG_LOG, () -> "Error loading more blog post", loadMoreRequest.error());
            }
            newStateBuilder.doesBlogExist(true);
            return newStateBuilder.build();
        } else if (result instanceof BlogResult.RefreshPostsListResult) {
            BlogResult.RefreshPostsListResult refreshRequest = (BlogResult.RefreshPostsListResult) result;
            // posts() is read without a null check here, unlike the other success branches.
            if (refreshRequest.error() == null) {
                List<BlogPost> refreshList = new ArrayList<>(previousState.posts());
                refreshList.clear();
                refreshList.addAll(refreshRequest.posts());
                newStateBuilder.posts(refreshList)
                        // mark the blog as existing
                        .doesBlogExist(true)
                        // take the cursor of the new request
                        .cursorForBlogPostList(refreshRequest.cursor());
                fillStateBuilderProfileInfo(newStateBuilder);
            } else {
                Log.error(TAG_LOG, () -> "Error refreshing blog post", refreshRequest.error());
                //TODO show error when refresh is not completed
            }
            return newStateBuilder.build();
        } else if (result instanceof BlogResult.SaveBlogResult) {
            BlogResult.SaveBlogResult resultInfoBlogResult = (BlogResult.SaveBlogResult) result;
            // Save moves through in-progress, then failure or success; only success sets
            // isSaveBlogDone, which the edit screen uses to finish.
            switch (resultInfoBlogResult.status()) {
                case IN_PROGRESS:
                    return newStateBuilder.isSaveBlogInProgress(true)
                            .isLoading(true)
                            .build();
                case FAILURE:
                    return newStateBuilder.isLoading(false)
                            .isSaveBlogInProgress(false)
                            .isSaveBlogErrror(true)
                            .build();
                case SUCCESS:
                    // The saved blog is read without a null check, so a success without a blog
                    // throws here.
                    Blog blongPost = resultInfoBlogResult.savedBlog();
                    return newStateBuilder
                            .doesBlogExist(true)
                            .isLoading(false)
                            .tagline(blongPost.getTagline())
                            .cover(blongPost.getCoverid())
                            .blogUrl(blongPost.getUrl())
                            .name(blongPost.getName())
                            .isPublic(blongPost.isPublic())
                            .isSaveBlogDone(true)
                            .isSaveBlogInProgress(false)
                            .isSaveBlogErrror(false)
                            .build();
                default:
                    return newStateBuilder.build();
            }
        } else if (result instanceof BlogResult.ShareBlogResult) {
            BlogResult.ShareBlogResult shareBlogResult = (BlogResult.ShareBlogResult) result;
            switch (shareBlogResult.status()) {
                // In-progress and failure both hide the dialog; only success shows it, and also
                // marks the blog public with the returned URL.
                case IN_PROGRESS:
                    return newStateBuilder.isLoading(false)
                            .showShareBlogDialog(false)
                            .build();
                case FAILURE:
                    return newStateBuilder.isLoading(false)
                            .showShareBlogDialog(false)
                            .build();
                case SUCCESS:
                    return newStateBuilder
                            .blogUrl(shareBlogResult.blogUrl())
                            .isPublic(true)
                            .showShareBlogDialog(true)
                            .build();
                default:
                    break;
            }
        } else if (result instanceof BlogResult.ActionCompletedResult) {
            // Hide the share dialog and clear the save error when an action is completed
            return newStateBuilder
                    .isSaveBlogErrror(false)
                    .showShareBlogDialog(false)
                    .build();
        } else {
            throw new IllegalArgumentException("Don't know this result " + result);
        }
        throw new IllegalStateException("Mishandled result? Should not happen (as always)");
    };

    /**
     * Each intent maps to exactly one action; an intent type not listed here throws.
     */
    private BlogAction actionFromIntent(MviIntent intent) {
        if (intent instanceof BlogPostListIntent.LoadAllBlogInfoIntent) {
            return BlogAction.LoadAllBlogInfo.load();
        }
        if (intent instanceof BlogPostListIntent.BlogShareIntent) {
            return BlogAction.ShareBlog.share();
        }
        if (intent instanceof BlogPostListIntent.ActionCompletedIntent) {
            return BlogAction.ActionCompleted.action();
        }
        if (intent instanceof BlogPostListIntent.LoadMorePostsIntent) {
            return BlogAction.LoadMorePosts.action(((BlogPostListIntent.LoadMorePostsIntent) intent).cursor());
        }
        if (intent instanceof BlogPostListIntent.RefreshAllIntent) {
            return BlogAction.RefreshPostsList.refresh();
        }
        if (intent instanceof BlogPostListIntent.SaveBlogInfoIntent) {
            return BlogAction.SaveBlog.save(((BlogPostListIntent.SaveBlogInfoIntent) intent).blogPostToSave());
        }
        throw new IllegalArgumentException("do not know how to treat this intent " + intent);
    }

    /**
     * Check if the profile contains all the mandatory informations (firstname/lastname/picture url)
     *
     * @param blogAuthorProfile - the profile to check
     * @return true if the profile is null or lacks any of the necessary information, false otherwise
     */
    private boolean isProfileEmpty(BlogAuthorProfile blogAuthorProfile) {
        // Returns true as soon as any one of the three fields is null.
        if (blogAuthorProfile == null
                || blogAuthorProfile.getFirstName() == null
                || blogAuthorProfile.getLastName() == null
                || blogAuthorProfile.getPictureUrl() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fill the state builder with firstname, lastname and picture byte[] taken from the configuration.
     *
     * @param stateBuilder - the builder to fill
     */
    private void fillStateBuilderProfileInfo(BlogPostListViewState.Builder stateBuilder) {
        // The picture is set as raw bytes from the configuration, not as a URL, so it goes into
        // authorPicture rather than authorPictureUrl.
        stateBuilder.authorFirstName(configuration.getProfileModel().getFirstname())
                .authorLastName(configuration.getProfileModel().getLastname())
                .authorPicture(configuration.getUserPicture());
    }
}
