package com.gallavio.ui.blog.detailpost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import be.basecompany.basecloud.R;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.domain.service.IImageUrlProvider;
import com.gallavio.domain.service.ImageLoader;
import com.gallavio.domain.service.ImageLoaderOptions;
import com.gallavio.sapi.models.blog.BlogPost;
import com.gallavio.sapi.models.media.Item;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.MviView;
import com.gallavio.ui.common.ViewModelFactory;
import com.gallavio.ui.itempreviewer.MediaItemPreviewActivity;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Detail screen for one blog post in three modes: NEW_BLOG_POST publishes the item given in
 * config, OPEN_BLOG_POST shows an existing post read-only, EDIT_BLOG_POST lets its description be
 * changed and saved. Save, edit and delete go out as intents to the view model, and the rendered
 * states close the activity on success.
 */
public class DetailBlogPostFragment extends Fragment implements MviView<DetailBlogPostIntent, DetailBlogPostViewState> {

    private final static String TAG_LOG = DetailBlogPostFragment.class.getSimpleName();

    // UI elements
    private MenuItem newPostMenuItem;
    private ImageView blogPostCoverVideoOverlay;
    private EditText editTextDescription;

    // Dependencies
    private IImageUrlProvider imageUrlProvider;
    private ImageLoader imageLoader;
    private DisplayManager displayManager;
    private Localization localization;

    private DetailBlogPostViewModel viewModel;

    private DetailBlogPostActivity.Config.Mode uiMode;
    @Nullable
    private BlogPost blogPostToShow;
    /**
     * For an opened post this is overwritten in onCreate with the first item of the post, so the
     * cover and any save use the post's own content.
     */
    private String postContentGuid; // The guid of the media content to be posted or to be shown for an existing blog post
    @Nullable
    private Item postItem;

    /**
     * Default used only until onCreate reads the limit from config; the length filter is built
     * from this value in onCreateView.
     */
    private int blogPostClientDescriptionLimit = 2000;
    /**
     * Created again in every onCreateView, so menu actions and the delete dialog push into the
     * subject of the current view.
     */
    private PublishSubject<DetailBlogPostIntent> saveBlogPostPublishSubjet;

    private CompositeDisposable disposables = new CompositeDisposable();

    public static DetailBlogPostFragment newInstance() {
        return new DetailBlogPostFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        injectDependencies();

        // Config extras
        DetailBlogPostActivity.Config config = (DetailBlogPostActivity.Config) getActivity()
                .getIntent().getSerializableExtra(DetailBlogPostActivity.REQUEST_CONFIG);

        // Without config there is no mode or content guid, so the screen cannot be built; failing
        // here is clearer than a null later.
        if(config == null) {
            throw new NullPointerException("Config extra cannot be null");
        }

        // 0. Get parameters from config
        blogPostClientDescriptionLimit = config.getBlogpostclientdescriptionlimit();
        uiMode = config.getMode();
        postContentGuid = config.getItemGuidToAdd();
        blogPostToShow = config.getBlogPosToOpen();

        // When an existing blog post is opened we show its content guid, instead of the value
        // given in config.getItemGuidToAdd()
        if(blogPostToShow  != null && blogPostToShow.getItems() != null && blogPostToShow.getItems().length > 0) {
            // Only the first item is shown, even when a post holds several; with an empty or null
            // items array the config guid is kept.
            postContentGuid = String.valueOf(blogPostToShow.getItems()[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // 0. inflate layout view
        View view = inflater.inflate(R.layout.fragment_new_blog_post, container, false);
        setHasOptionsMenu(true);
        saveBlogPostPublishSubjet = PublishSubject.create();

        // 1. Hide the Activity title
        if(uiMode == DetailBlogPostActivity.Config.Mode.OPEN_BLOG_POST) {
            // We are in OPEN_BLOG_POST mode so clear the title
            getActivity().setTitle("");
        }

        // 2. Setup Edittext view
        editTextDescription = view.findViewById(R.id.new_blog_post_description);
        // 2.1 Allow multiline and add length filter
        editTextDescription.setMaxLines(Integer.MAX_VALUE);
        // Caps typed and set text at the configured number of characters; a longer stored
        // description is cut when shown.
        editTextDescription.setFilters(new InputFilter[] {new InputFilter.LengthFilter(blogPostClientDescriptionLimit)});

        // 3. Setup blog post Image and Overlay
        ImageView coverImage = view.findViewById(R.id.blog_post_cover);
        blogPostCoverVideoOverlay = view.findViewById(R.id.blog_post_cover_video_overlay);
        setContentImage(coverImage);
        setContentImageOverlay();


        // 4. show the posted on date and the description
        TextView dateTextView = view.findViewById(R.id.post_date_textView);
        setDatePost(dateTextView);
        setPostDescription(editTextDescription);


        return view;
    }
    /**
     * Show video overlay in case post item is of type video
     */
    private void setContentImageOverlay() {
        if(blogPostToShow == null) {
            return;
        }
        // Shows the overlay if any of the post's types is video or videos; with several matches it
        // is just set visible again.
        Observable.fromIterable(blogPostToShow.getTypes())
                .filter(type -> "video".equals(type) || "videos".equals(type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(typeVideo -> blogPostCoverVideoOverlay.setVisibility(View.VISIBLE),
                        RXUtils.LOG_ERROR);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance())
                .get(DetailBlogPostViewModel.class);

        bind();
    }

    @Override
    public void onDestroyView() {
        // Ends the state subscription made for this view; bind() adds a new one when the view is recreated.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Connect the fragment intents and render with the viewModel states.
     */
    private void bind() {
        // Subscribe to view state changes
        disposables.add(viewModel.states().subscribe(this::render, RXUtils.LOG_ERROR));
        // Hands the merged intents to the view model; this subscription is not kept in
        // disposables.
        viewModel.processIntents(intents());
    }

    /**
     * @return an Observable that emits all intents generated by this view.
     */
    @Override
    public Observable<DetailBlogPostIntent> intents() {
        // The load intent is emitted once on subscription, while save and delete intents come
        // later through the subject.
        return Observable.merge(saveBlogPostIntent(), loadPostItemsInfo());
    }

    /**
     * @return an Observable that emits intents for post blog saving.
     */
    private Observable<DetailBlogPostIntent> saveBlogPostIntent() {
        return saveBlogPostPublishSubjet;
    }

    /**
     * @return an Observable that emits intent for loading the items of the current post.
     */
    private Observable<DetailBlogPostIntent> loadPostItemsInfo() {
        if(uiMode == DetailBlogPostActivity.Config.Mode.OPEN_BLOG_POST
                && blogPostToShow != null) {
            return Observable.just(
                    DetailBlogPostIntent.LoadPostItemsInfoIntent.create(blogPostToShow));
        }
        // New and edit modes have no existing items to load, so nothing is emitted.
        return Observable.empty();

    }

    /**
     * Update the view according to the current state of the page save new blog post.
     * This is connecting the view with the view model.
     */
    @Override
    public void render(DetailBlogPostViewState state) {
        // In progress state
        if(state.saveInProgress()) {
            // The in-progress check comes first; while saving, error and success are not looked at
            // in the same state.
            Toast.makeText(getActivity(), R.string.add_blog_post_in_progress, Toast.LENGTH_SHORT).show();
        } else if(state.error() != null) {
            Log.error(TAG_LOG, ()-> "Error adding a new blog post", state.error());
            // Re-enable the new post menu in case it was disabled (new post)
            if(newPostMenuItem != null) {
                newPostMenuItem.setEnabled(true);
            }
            Toast.makeText(getActivity(), R.string.add_blog_post_error, Toast.LENGTH_SHORT).show();
        } else if(!state.saveInProgress() &&
                state.currentBlogPost() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        // Update the post items now
        if(state.postItems() != null && state.postItems().size() > 0 ) {
            // Keeps only the first loaded item; the cover click opens the preview with it.
            this.postItem = state.postItems().get(0);
        }

        // Checked apart from the save branches, so a delete result finishes the activity whatever
        // the save state is.
        if(state.showDeletePostMessage()) {
            Toast.makeText(getActivity(),  R.string.blogpost_deleted_post, Toast.LENGTH_SHORT).show();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Creates menus options menus for the fragment.
     * @param menu this options menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(uiMode == DetailBlogPostActivity.Config.Mode.NEW_BLOG_POST) {
            // Add menu (top right corner) for adding a blogpost
            inflater.inflate(R.menu.menu_create_blog_post, menu);
            // Kept so that render can turn publish back on after a failed save.
            newPostMenuItem = menu.findItem(R.id.menuid_publish_new_blog_post);
        } else if(uiMode == DetailBlogPostActivity.Config.Mode.OPEN_BLOG_POST) {
            // Add menu (top right corner) with options on a posted blog post
            inflater.inflate(R.menu.menu_edit_blog_post, menu);
        } else if(uiMode == DetailBlogPostActivity.Config.Mode.EDIT_BLOG_POST) {
            // Add menu (top right corner) for saving the edited blog post
            inflater.inflate(R.menu.menu_save_blog_post, menu);
        }
    }

    /**
     * Handles the user click on the actionbar items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.menuid_publish_new_blog_post) {

            if(hasNetwork()) {

                BlogPost blogPost = new BlogPost();
                // The creation date is the moment publish is tapped on this device.
                blogPost.setCreationdate(System.currentTimeMillis()); // Added at publish date
                blogPost.setDescription(editTextDescription.getText().toString());
                // Long.valueOf throws NumberFormatException if the guid is null or not numeric.
                blogPost.setItems(new Long[] {Long.valueOf(postContentGuid)});

                // Disabled to stop a second tap from publishing twice; render re-enables it only
                // on error.
                item.setEnabled(false);
                Log.info(TAG_LOG,() -> "Adding new blog post: " + blogPost.toString());
                // Deliver to underlying VM to process the new blog post saving action
                saveBlogPostPublishSubjet.onNext(DetailBlogPostIntent.SaveBlogPostIntent.create(blogPost));
            }
            return true;
        } else if(itemId == R.id.menuid_delete_blog_post) {

            if(hasNetwork()) {
                BlogPost blogPost = new BlogPost();
                // Only the id is sent for deletion; the delete item is only inflated in open mode,
                // where blogPostToShow is set.
                blogPost.setId(blogPostToShow.getId());
                promptDeleteDialog(blogPost);
            }
            return true;

        } else if(itemId == R.id.menuid_edit_blog_post) {

            // change the mode to edit
            uiMode = DetailBlogPostActivity.Config.Mode.EDIT_BLOG_POST;
            // Called before the menu is rebuilt so the field is enabled and the keyboard shown
            // right away.
            setPostDescription(editTextDescription);

            // Recreate options menu
            getActivity().invalidateOptionsMenu();
            return true;

        } else if(itemId == R.id.menuid_save_blog_post) {

            if(hasNetwork()) {
                BlogPost blogPost = new BlogPost();
                blogPost.setId(blogPostToShow.getId());
                // Editing also replaces the creation date with the current time.
                blogPost.setCreationdate(System.currentTimeMillis()); // Added at publish date
                blogPost.setDescription(editTextDescription.getText().toString());
                blogPost.setItems(blogPostToShow.getItems() != null && blogPostToShow.getItems().length > 0
                        ? blogPostToShow.getItems()
                        : new Long[] {Long.valueOf(postContentGuid)});
                // Deliver to underlying VM to process the new blog post saving action
                saveBlogPostPublishSubjet.onNext(DetailBlogPostIntent.SaveBlogPostIntent.create(blogPost));
            }
            return true;
        }

        return false;
    }

    public void promptDeleteDialog(BlogPost blogPostToDelete) {
        final String removeDialogMessage = getResources().getString(R.string.dialog_remove_blogpost);
        final String removeActionLabel = getResources().getString(R.string.blogpost_remove_action);
        final String cancelActionLabel = getResources().getString(R.string.blogpost_cancel_action);

        final Runnable removeAction = () -> {
            // Delete goes through the same subject as save, so the view model gets it in order
            // with other intents.
            saveBlogPostPublishSubjet.onNext(DetailBlogPostIntent.DeleteBlogPostIntent.create(blogPostToDelete));
        };
        final Runnable cancelAction = () -> {
            // Intentionally do nothing
        };

        displayManager.askYesNoQuestion(getActivity(), removeDialogMessage, removeActionLabel,
                removeAction, cancelActionLabel, cancelAction, 0L);
    }


    /**
     * Sets the given view with an item cover image.
     * @param view the view to set
     */
    private void setContentImage(ImageView view) {
        // The cover always comes from postContentGuid, which is the config guid or the opened
        // post's first item.
        String bigThumbnailUrl = imageUrlProvider.getUrlForBigThumbnail(postContentGuid);
        ImageLoaderOptions options = new ImageLoaderOptions();
        imageLoader.loadFromNetworkIntoImageView(bigThumbnailUrl, view, options);

        if(uiMode == DetailBlogPostActivity.Config.Mode.OPEN_BLOG_POST) {
            view.setClickable(true);
            view.setOnClickListener(v -> {
                // Taps before the items finish loading do nothing, since the preview needs a full
                // item.
                if(postItem == null) {
                    return;
                }

                Intent intent = MediaItemPreviewActivity.getIntent(getContext(),
                        MediaItemPreviewActivity.Config
                                .createForItem(postItem));
                startActivity(intent);
            });
        }
    }

    /**
     * Sets the given view with an item date
     * @param postDateTextView the view to set
     */
    private void setDatePost(TextView postDateTextView) {
        if(uiMode != DetailBlogPostActivity.Config.Mode.OPEN_BLOG_POST || blogPostToShow == null) {
            return;
        }
        postDateTextView.setVisibility(View.VISIBLE);
        String posted_on = getResources().getString(R.string.blog_post_detail_posted_on)
                .replace("${POST_DATE}", localization.getDateFormattedLikeOSSettingsForCover(blogPostToShow.getCreationdate()));

        postDateTextView.setText(posted_on);
    }

    /**
     * Sets up the description edit text according to the ui mode
     * @param editTextDescription the edit text
     */
    private void setPostDescription(EditText editTextDescription) {
        if (uiMode == DetailBlogPostActivity.Config.Mode.OPEN_BLOG_POST) {
            editTextDescription.setEnabled(false);
            // Open mode is read-only, so the keyboard is kept hidden.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else if(uiMode == DetailBlogPostActivity.Config.Mode.EDIT_BLOG_POST) {
            editTextDescription.setEnabled(true);
            editTextDescription.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard once the field has focus; toggling means a call
            // while it is already showing may hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            // New post mode keeps the layout's own hint and an empty field.
            return;
        }

        // Setup empty description
        editTextDescription.setHint("");

        // Setup post description
        if(blogPostToShow != null) {
            editTextDescription.setText(blogPostToShow.getDescription());
        }
    }

    /**
     * Returns false and shows the no-connection toast when offline; callers then drop the action.
     */
    private boolean hasNetwork() {
        return displayManager.isConnectionAvailableOrDisplayMessage(
                getResources().getString(R.string.no_connection_toast));
    }

    private void injectDependencies() {
        imageUrlProvider = CompositionRoot.getImageUrlProvider();
        // The application context is used so the image loader does not hold on to this fragment's
        // activity.
        imageLoader = CompositionRoot.getImageLoader(getContext().getApplicationContext());
        displayManager = CompositionRoot.getDisplayManager();
        localization = CompositionRoot.getLocalization();
    }
}
