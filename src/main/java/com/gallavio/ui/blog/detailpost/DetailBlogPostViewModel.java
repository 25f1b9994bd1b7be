/*
 * Turns the detail screen's intents into view states along one reactive path. Intents pushed into
 * a subject become blog actions, pass through the shared action processor, and the resulting
 * BlogResults are folded by the reducer into immutable states. The constructor builds this stream
 * once, so processIntents only feeds the subject and states() hands out the same stream on every
 * call. Intent or result types not handled here raise IllegalArgumentException.
 */
package com.gallavio.ui.blog.detailpost;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.ui.blog.BlogAction;
import com.gallavio.ui.blog.BlogActionProcessorHolder;
import com.gallavio.ui.blog.BlogResult;
import com.gallavio.ui.common.MviIntent;
import com.gallavio.ui.common.MviViewModel;
import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.List;

/**
 * ViewModel for the blog post detail UI.
 */
public class DetailBlogPostViewModel extends ViewModel implements MviViewModel<DetailBlogPostIntent, DetailBlogPostViewState> {

    private static final String TAG_LOG = DetailBlogPostViewModel.class.getSimpleName();

    @NonNull
    private PublishSubject<DetailBlogPostIntent> intentsSubject;
    @NonNull
    private BlogActionProcessorHolder blogActionProcessorHolder;
    @NonNull
    private Observable<DetailBlogPostViewState> statesObservable;

    public DetailBlogPostViewModel(@NonNull BlogActionProcessorHolder blogActionProcessorHolder) {
        this.blogActionProcessorHolder = blogActionProcessorHolder;
        // The subject must exist before compose() runs, since compose() builds the state stream on
        // top of it.
        this.intentsSubject = PublishSubject.create();
        this.statesObservable = compose();
    }

    @Override
    public void processIntents(Observable<DetailBlogPostIntent> intents) {
        // The subject subscribes to the view's stream, so every intent the view emits flows into
        // the pipeline built in compose().
        intents.subscribe(intentsSubject);
    }

    @Override
    public Observable<DetailBlogPostViewState> states() {
        return statesObservable;
    }

    /**
     * Compose all components of the MVI/RxFlow cycle
     */
    private Observable<DetailBlogPostViewState> compose() {

        // scan emits its seed first, so the stream starts with the empty state; replay(1) gives
        // each new subscriber the latest state, for example a fragment whose view was recreated,
        // and autoConnect(0) starts the chain at construction, so results are reduced even while
        // no view listens.
        return intentsSubject
                .map(this::actionFromIntent)
                .compose(blogActionProcessorHolder.actionProcessor)
                .scan(DetailBlogPostViewState.currentPostNotSaved(), reducer)
                .replay(1)
                .autoConnect(0);

    }

    /**
     * Translate an {@link DetailBlogPostIntent} to an {@link BlogAction}.
     * Used to decouple the UI and the domain layers.
     */
    private BlogAction actionFromIntent(MviIntent intent) {
        if(intent instanceof DetailBlogPostIntent.SaveBlogPostIntent) {
            DetailBlogPostIntent.SaveBlogPostIntent saveBlogPostIntent =
                    (DetailBlogPostIntent.SaveBlogPostIntent) intent;
            return BlogAction.SavePost.save(saveBlogPostIntent.blogPostToSave());
        } else if(intent instanceof DetailBlogPostIntent.LoadPostItemsInfoIntent) {
            DetailBlogPostIntent.LoadPostItemsInfoIntent loadPostItemsInfoIntent =
                    (DetailBlogPostIntent.LoadPostItemsInfoIntent) intent;
            return BlogAction.LoadPostItems.load(
                    loadPostItemsInfoIntent.blogPost());
        } else if(intent instanceof DetailBlogPostIntent.DeleteBlogPostIntent){
            DetailBlogPostIntent.DeleteBlogPostIntent deleteBlogPostIntent =
                    (DetailBlogPostIntent.DeleteBlogPostIntent) intent;
            // The delete action takes a list, so the single post is wrapped in a one-element list.
            List<BlogPost> toDelete = Arrays.asList(deleteBlogPostIntent.blogPostToDelete());
            return BlogAction.DeleteBlogposts.action(toDelete);
        } else {
            throw new IllegalArgumentException("do not know how to treat this intent "+ intent);
        }
    }

    /**
     * The reducer, which takes the previous BlogPostViewState, and the latest BlogResult,
     * to create a new BlogPostViewState.
     */
    private static BiFunction<DetailBlogPostViewState, BlogResult, DetailBlogPostViewState> reducer =
            (previousState, result) -> {

                // The builder starts from the previous state, so fields a result does not touch
                // carry over; for example, postItems loaded earlier survive a save, and
                // showDeletePostMessage is never reset once set.
                DetailBlogPostViewState.Builder newState = previousState.newBuilder();

                if (result instanceof BlogResult.SavePostResult) {
                    BlogResult.SavePostResult savePostResult = (BlogResult.SavePostResult) result;
                    switch (savePostResult.status()) {
                        case IN_PROGRESS:
                            // Clearing currentBlogPost and error stops the fragment from finishing
                            // the screen or repeating an earlier error toast while the save runs.
                            newState = newState.currentBlogPost(null)
                                    .saveInProgress(true)
                                    .error(null);
                            break;

                        case SUCCESS:
                            // A non-null saved post with saveInProgress false is what makes the
                            // fragment set RESULT_OK and close.
                            newState = newState.currentBlogPost(savePostResult.savedPost())
                                    .saveInProgress(false)
                                    .error(null);
                            break;

                        case FAILURE:
                            // Setting error lets the fragment show the failure toast and enable
                            // the publish menu item again.
                            newState = newState.currentBlogPost(null)
                                    .saveInProgress(false)
                                    .error(savePostResult.error());
                            break;
                    }
                } else if (result instanceof BlogResult.LoadPostItemsResult) {
                    BlogResult.LoadPostItemsResult itemsResult = (BlogResult.LoadPostItemsResult) result;
                    // On a failed load the error is only logged; postItems keeps its previous
                    // value and an unchanged state is still emitted.
                    if(itemsResult.loaded()) {
                        newState = newState.postItems(itemsResult.postItems());
                    } else {
                        //Generic error
                        Log.error(TAG_LOG, () -> "Error loading the items of a post", itemsResult.error());
                    }
                } else if(result instanceof BlogResult.DeleteBlogPostResult) {
                    newState = newState.showDeletePostMessage(true);
                } else {
                    throw new IllegalArgumentException("Don't know this result "+ result);
                }

                return newState.build();

            };
}
