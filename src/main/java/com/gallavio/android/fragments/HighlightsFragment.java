/*
 * Builds the highlights page as one RecyclerView fed by a wrapper adapter that stacks several
 * section adapters in a fixed order, while the highlights list adapter is the one handed back to
 * the base fragment. Lifecycle hooks register for three bus message types, refresh blog
 * availability, the today notification and the feature hints on resume, and open a highlight named
 * in the launching intent. A swipe callback routes dismissals by view type to label removal with
 * undo, picture-of-the-day discard, or hint discard through two discard repositories, after which
 * the hint sections are rebuilt. Hints come from a daily provider as RxJava streams that are
 * mapped to FeatureHint cards and applied to their adapters on the main thread.
 */
package com.gallavio.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.monitor.Monitorable;
import com.gallavio.android.activities.LabelsFragment;
import com.gallavio.android.activities.adapter.LabelViewHolder;
import com.gallavio.android.activities.adapter.LabelsRVAdapter;
import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.android.activities.adapter.PicOfTheDayCardViewAdapter;
import com.gallavio.android.activities.adapter.SecureStuffAdapter;
import com.gallavio.android.adapters.EmailInvitationViewAdapter;
import com.gallavio.android.adapters.FeatureHint;
import com.gallavio.android.adapters.HighlightsFeatureHintAdapter;
import com.gallavio.android.adapters.TransferViewAdapter;
import com.gallavio.android.controller.picoftheday.PicOfTheDayDiscardController;
import com.gallavio.client.controller.AndroidHighlightsViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.DailyHintsProvider;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.HighlightSavedMessage;
import com.gallavio.client.controller.HighlightsViewController;
import com.gallavio.client.controller.HintsProvider;
import com.gallavio.client.controller.IMontagePlayer;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.controller.NewTodayFeatureMessage;
import com.gallavio.client.controller.NotificationTriggerFactory;
import com.gallavio.client.controller.PicOfTheDayUpdateUIMessage;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.SpaceSaverInfo;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.transfer.download.PendingDownloadRepository;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.MainScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.PicOfTheDayView;
import com.gallavio.dal.BlogAvailabilityRepository;
import com.gallavio.dal.DiscardedFeatureRepository;
import com.gallavio.dal.DiscardedTodayFeatureRepository;
import com.gallavio.freeupstorage.SpaceSaverInfoMonitor;
import com.gallavio.montage.MontagePlayer;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlights page: stacks secure-stuff card, transfer, invitation, today-notification,
 * picture-of-the-day, highlight and feature-hint lists into one wrapper adapter and reacts to bus
 * messages for saved highlights, picture updates and new today features.
 */
public class HighlightsFragment extends LabelsFragment implements Monitorable, PicOfTheDayView, BusMessageHandler {

    private static final String TAG_LOG = HighlightsFragment.class.getSimpleName();

    /**
     * Section adapters are assigned in createAdapter and are null before it runs, which is why
     * updatePicOfTheDay and isPicOfTheDayLoading check this field for null.
     */
    private PicOfTheDayCardViewAdapter picOfTheDayCardViewAdapter;
    /**
     * The adapter returned to the base fragment from createAdapter; it is also one section of
     * completeAdapter and is set active there explicitly.
     */
    private HighlightsRVAdapter labelsAdapter;
    /**
     * The wrapper actually attached to the RecyclerView through getRecyclerViewAdapter, so the
     * item counts, view types and adapter positions used in this class are those of the combined
     * list.
     */
    private MultipleRVAdapterWrapper completeAdapter;
    /**
     * Low-priority feature hints shown as the last section; its items are replaced wholesale by
     * updateFeatureHints.
     */
    private HighlightsFeatureHintAdapter highlightsFeatureHintAdapter;
    /**
     * A second instance of the same hint adapter class, placed near the top, holding zero or one
     * high-priority hint set by updateTodayNotification.
     */
    private HighlightsFeatureHintAdapter todayNotificationAdapter;

    @NonNull
    @Override
    protected LabelsViewController createLabelsViewController() {
        // The montage player is created from this fragment and passed to the controller together
        // with the container screen.
        IMontagePlayer player = MontagePlayer.from(this);
        // getHighlightsViewController casts the stored controller back to
        // HighlightsViewController, so the object built here must be of that type for the casts in
        // this class to succeed.
        return new AndroidHighlightsViewController(this, (Screen)getContainerUiScreen(), player);
    }

    @Override
    protected boolean isEmptyViewVisible() {
        // The empty view is shown when the combined list has no rows at all, or when its only row
        // is a transfer row; for example one upload row and nothing else still counts as empty.
        return isOnlyUploadOrDownloadViewVisible() || completeAdapter.getItemCount() == 0;
    }

    private boolean isOnlyUploadOrDownloadViewVisible() {
        // Only a list of exactly one row is checked; with two rows, such as a transfer row plus a
        // highlight, this returns false even if one of them is a transfer.
        if(completeAdapter.getItemCount() == 1) {
            int itemType = completeAdapter.getItemViewType(0);
            // view types of the upload and download transfer items
            return itemType == TransferViewAdapter.VIEW_TYPE_DOWNLOAD
                    || itemType == TransferViewAdapter.VIEW_TYPE_UPLOAD;
        }
        return false;
    }

    private HighlightsViewController getHighlightsViewController() {
        // Narrowing cast of the controller created in createLabelsViewController.
        return (HighlightsViewController) labelsViewController;
    }

    @Override
    protected void setupRecyclerView(View view) {
        super.setupRecyclerView(view);
        // The swipe helper is attached after the base setup so that labelsRecyclerView already
        // exists when it is bound.
        setupSwipeToDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus bus = Bus.getInstance();
        // The three message classes registered here must match the three unregistered in
        // onDestroy; a handler left registered would keep receiving messages after the fragment is
        // destroyed.
        bus.registerMessageHandler(HighlightSavedMessage.class, this);
        bus.registerMessageHandler(PicOfTheDayUpdateUIMessage.class, this);
        bus.registerMessageHandler(NewTodayFeatureMessage.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The blog check runs asynchronously and only triggers another hint refresh if
        // availability changed, so the unconditional updateHints at the end of this method still
        // refreshes hints with the currently stored blog state.
        updateBlogAvailabilityStatusAndHints();
        handleTapOnNotification();
        // Both discard repositories are logged on each resume so their contents can be compared
        // with what the hint sections show.
        Log.debug(TAG_LOG, () ->"[ON RESUME] print a discarded repository snapshot: " +
                DiscardedFeatureRepository.getInstance().getDiscardedFeatures().toString());
        Log.debug(TAG_LOG, () ->"[ON RESUME] print a high priority discarded repository snapshot: " +
                DiscardedTodayFeatureRepository.getInstance().getDiscardedFeatures().toString());
        updateHints();
    }

    private void updateBlogAvailabilityStatusAndHints() {
        // The blog lookup is made only when the server reports blog post support; otherwise the
        // stored availability is left untouched.
        if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.BLOGPOST)) {
            // Named constants for the two outcomes passed to handleBlogResponse from the success
            // and completion callbacks.
            final boolean isBlogExists = true;
            final boolean isBlogDoesntExists = false;
            // The three callbacks follow success, error, completion: a returned blog entity means
            // the blog exists, an error is only logged, and completing without an entity means
            // there is no blog.
            CompositionRoot.getBlogDomain().getBlog()
                    .subscribe(blogEntity -> handleBlogResponse(isBlogExists),
                            RXUtils.LOG_ERROR,
                            () -> handleBlogResponse(isBlogDoesntExists));
        }
    }

    private void handleBlogResponse(boolean isExists) {
        // The repository is written and hints rebuilt only when the result differs from what is
        // stored; for example if the stored value is false and a blog is returned, it becomes true
        // and hints refresh, while a repeated true does nothing.
        if (BlogAvailabilityRepository.getInstance().isBlogExists() != isExists) {
            setBlogExists(isExists);
            updateHints();
        }
    }

    private void setBlogExists(boolean isExists) {
        BlogAvailabilityRepository.getInstance().setBlogExists(isExists);
    }

    private void updateHints() {
        // Both updates are asynchronous; the today notification is requested before the
        // low-priority list, but their results may arrive in either order.
        updateTodayNotification();
        updateFeatureHints();
    }

    @Override
    public void onDestroy() {
        Bus bus = Bus.getInstance();
        // Unregistration happens before super.onDestroy so no bus message reaches the fragment
        // during or after base teardown.
        bus.unregisterMessageHandler(HighlightSavedMessage.class, this);
        bus.unregisterMessageHandler(PicOfTheDayUpdateUIMessage.class, this);
        bus.unregisterMessageHandler(NewTodayFeatureMessage.class, this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the highlights page menu items on top of whatever the base class inflated.
        inflater.inflate(R.menu.higlights_page, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The new-search item opens the search screen scoped to the gallery refreshable plugin and
        // consumes the event; every other item goes to the base class.
        if (item.getItemId() == R.id.menuid_new_search) {
            RefreshablePlugin gallery = Controller.getInstance().getRefreshablePluginManager()
                    .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
            Controller.getInstance().getDisplayManager().showSearchScreen(gallery);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setupSwipeToDismiss() {

        // No drag directions are enabled (0); rows can be swiped left or right unless getSwipeDirs
        // disables them.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Secure-stuff, transfer and invitation rows return 0 so they cannot be swiped at
                // all; every other holder gets the default left and right directions.
                if (viewHolder instanceof SecureStuffAdapter.SecureStuffViewHolder) {
                    return 0;
                } else if (viewHolder instanceof TransferViewAdapter.TransferViewHolder) {
                    return 0;
                } else if (viewHolder instanceof EmailInvitationViewAdapter.EmailInvitationViewHolder) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The view type is read from the RecyclerView's adapter, which is the wrapper, at
                // the holder's adapter position, so it is the combined list's type for that row.
                int itemType = labelsRecyclerView.getAdapter()
                        .getItemViewType(viewHolder.getAdapterPosition());
                switch (itemType) {
                    // Rows reporting view type 89 are handled as highlights; the handler casts the
                    // holder to LabelViewHolder, so only label rows may report this type. Any view
                    // type not listed in this switch gets no action.
                    case 89:
                        Log.debug(TAG_LOG, () -> "Handling highlight swipe.");
                        handleHighlightSwipe(viewHolder);
                        break;
                    case PicOfTheDayCardViewAdapter.PIC_OF_THE_DAY_VIEW_TYPE:
                        Log.debug(TAG_LOG, () -> "Handling pic of the day swipe.");
                        handlePicOfTheDaySwipe();
                        break;
                    case HighlightsFeatureHintAdapter.FEATURE_HINT_VIEW_TYPE:
                        Log.debug(TAG_LOG, () -> "Handling daily highlight swipe.");
                        // The holder is cast to the hint holder type, so only hint rows may report
                        // the feature hint view type; this covers both the today notification and
                        // the bottom hint list.
                        handleDailyHighlightSwipe((HighlightsFeatureHintAdapter.HighlightsFeatureHintViewHolder) viewHolder);
                        break;
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Fade out the view as it is swiped out of the parent's bounds
                    final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

            private void handleHighlightSwipe(RecyclerView.ViewHolder viewHolder) {
                // The label is looked up by the holder's id in the controller's label store and
                // removed with an undo option on the container screen.
                LabelViewHolder lVH = (LabelViewHolder) viewHolder;
                Label label = Controller.getInstance().getLabels().getLabel(lVH.labelId);
                HighlightsViewController.removeLabelWithUndoOption(label, (Screen) getContainerUiScreen());
            }

            private void handlePicOfTheDaySwipe() {
                // A new discard controller is created per swipe for the container screen and
                // discards the picture of the day with an undo option.
                PicOfTheDayDiscardController.getNewInstance((Screen) getContainerUiScreen()).discardWithUndo();
            }

            private void handleDailyHighlightSwipe(HighlightsFeatureHintAdapter.HighlightsFeatureHintViewHolder viewHolder) {

                // The current high-priority type is fetched synchronously with blockingGet, so
                // this call waits on the provider before the swipe is resolved.
                NotificationTriggerFactory.Type highPriorityHintType = getHintsProvider().getHighPriorityHint().blockingGet();
                NotificationTriggerFactory.Type swipedHintType = viewHolder.getType();

                Log.debug(TAG_LOG, () -> "user swiped hint," +
                        " input: swiped hint type - " + swipedHintType +
                        ", high priority hint type - " + highPriorityHintType);

                // A swipe on the current high-priority hint that has not yet been discarded for
                // today is recorded in both repositories and both sections are rebuilt; any other
                // swipe is recorded only in the general repository and only the bottom list is
                // rebuilt. For example, with BLOG as high priority, the first BLOG swipe updates
                // both repositories.
                if (swipedHintType.equals(highPriorityHintType) && !DiscardedTodayFeatureRepository.getInstance().isFeatureDiscarded(swipedHintType))
                {
                    Log.debug(TAG_LOG, () -> "user swiped high priority hint, going to discard it");
                    DiscardedTodayFeatureRepository.getInstance().discardFeature(swipedHintType);
                    DiscardedFeatureRepository.getInstance().discardFeature(swipedHintType);
                    updateTodayNotification();
                    updateFeatureHints();
                } else {
                    Log.debug(TAG_LOG, () -> "user swiped hint, going to discard it. Swiped hint type is a " + swipedHintType + " hint");
                    DiscardedFeatureRepository.getInstance().discardFeature(swipedHintType);
                    updateFeatureHints();
                }

                // Snapshots of both repositories are logged after the discard so each swipe's
                // effect can be traced.
                Log.debug(TAG_LOG, () -> "print a discarded repository snapshot: " +
                        DiscardedFeatureRepository.getInstance().getDiscardedFeatures().toString());
                Log.debug(TAG_LOG, () -> "print a high priority discarded repository snapshot: " +
                        DiscardedTodayFeatureRepository.getInstance().getDiscardedFeatures().toString());
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        // Binding the helper to labelsRecyclerView makes the callback above receive its touch and
        // swipe events.
        itemTouchHelper.attachToRecyclerView(labelsRecyclerView);
    }

    @Override
    protected LabelsRVAdapter createAdapter() {
        // All section adapters are created here and stored in fields, so the fields used elsewhere
        // stay null until the base class calls this method.
        picOfTheDayCardViewAdapter = new PicOfTheDayCardViewAdapter((Screen)getContainerUiScreen());
        labelsAdapter = new HighlightsRVAdapter((Screen)getContainerUiScreen(), getHighlightsViewController(), sourcePlugin, CompositionRoot.getNewHighlightsRepository());
        completeAdapter = new MultipleRVAdapterWrapper();
        TransferViewAdapter transferViewAdapter = new TransferViewAdapter((Screen)getContainerUiScreen());
        // The order in which adapters are added sets the order of the sections on screen:
        // secure-stuff card (only while items are unprotected), transfers, invitation, today
        // notification, picture of the day, highlights, then feature hints.
        completeAdapter.addAdapter(new SecureStuffAdapter(getContext()),
                Controller.getInstance().getConfiguration().isSecureStuffHasUnprotectedItem());
        completeAdapter.addAdapter(transferViewAdapter);
        EmailInvitationViewAdapter emailInvitationViewAdapter = new EmailInvitationViewAdapter(getContainerActivity());
        completeAdapter.addAdapter(emailInvitationViewAdapter);
        // The today notification starts with an empty list and is filled asynchronously by
        // updateTodayNotification.
        todayNotificationAdapter = new HighlightsFeatureHintAdapter(new ArrayList<>());
        completeAdapter.addAdapter(todayNotificationAdapter);
        // The picture-of-the-day card is added inactive and is activated only in the
        // updatePicOfTheDay callback, after its first update completes.
        completeAdapter.addAdapter(picOfTheDayCardViewAdapter, false);
        completeAdapter.addAdapter(labelsAdapter);
        // The bottom hint list also starts empty and is filled by updateFeatureHints.
        highlightsFeatureHintAdapter = new HighlightsFeatureHintAdapter(new ArrayList<>());
        completeAdapter.addAdapter(highlightsFeatureHintAdapter);
        completeAdapter.setActive(labelsAdapter, true);
        // Requests the first picture-of-the-day update now that the adapter field is set, so the
        // null guard in updatePicOfTheDay passes.
        updatePicOfTheDay();
        // The highlights adapter is returned to the base class, while the wrapper is what
        // getRecyclerViewAdapter hands to the RecyclerView.
        return labelsAdapter;
    }

    private Single<List<FeatureHint>> getHints() {

        // Each low-priority type is emitted in order, mapped to its FeatureHint card and collected
        // back into a list in the same order; an empty type list yields an empty list, which
        // clears the bottom section.
        return getHintsProvider().getLowPriorityHints()
                .flatMapObservable(Observable::fromIterable)
                .map(this::getFeatureHint)
                .toList();
    }

    private HintsProvider getHintsProvider() {
        // A new provider is created on every call, so no hint state is kept in the fragment
        // between calls.
        return new DailyHintsProvider();
    }

    /**
     * Maps a hint type to its card: drawable, localized title, description and button text, and
     * the action run by the button. THIS_DEVICE and any type without its own case both produce the
     * THIS_DEVICE card with the selective upload action.
     */
    private FeatureHint getFeatureHint(NotificationTriggerFactory.Type type) {
        Localization localization = Controller.getInstance().getLocalization();
        DisplayManager displayManager = Controller.getInstance().getDisplayManager();

        switch (type) {
            case FAMILY:
                return new FeatureHint(NotificationTriggerFactory.Type.FAMILY,
                        R.drawable.highlight_fh_family,
                        localization.getLanguage("highlight_fh_title__family"),
                        localization.getLanguage("highlight_fh_description__family"),
                        localization.getLanguage("highlight_fh_button__family"),
                        () -> displayManager.showScreen(Controller.ScreenID.FAMILY_SCREEN));

            case EXPAND_PHONE:
                // This card takes its texts as Observables so the button label can change while it
                // is shown as the reclaimable space changes.
                Observable<String> buttonTitle$ = getTitleForSpaceSaverButton();

                return new FeatureHint(NotificationTriggerFactory.Type.EXPAND_PHONE,
                        R.drawable.highlight_fh_freeup,
                        Observable.just(localization.getLanguage("highlight_fh_title__freeup")),
                        Observable.just(localization.getLanguage("highlight_fh_description__freeup")),
                        buttonTitle$,
                        () -> {
                            Bundle bundle = new Bundle();
                            // The flag is passed in the screen bundle so the expand-phone screen
                            // is opened with should_force_flow set.
                            bundle.putBoolean("should_force_flow", true);
                            displayManager.showScreen(Controller.ScreenID.EXPAND_PHONE_SCREEN_ID, bundle);
                        });

            case MY_CONNECTION:
                return new FeatureHint(NotificationTriggerFactory.Type.MY_CONNECTION,
                        R.drawable.highlight_fh_xcloud,
                        localization.getLanguage("highlight_fh_title__xcloud"),
                        localization.getLanguage("highlight_fh_description__xcloud"),
                        localization.getLanguage("highlight_fh_button__xcloud"),
                        () -> displayManager.showScreen(Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID));

            case ENABLE_FACE_CONSENT:
                return new FeatureHint(NotificationTriggerFactory.Type.ENABLE_FACE_CONSENT,
                        R.drawable.highlight_fh_people,
                        localization.getLanguage("highlight_fh_title__people"),
                        localization.getLanguage("highlight_fh_description__people"),
                        localization.getLanguage("highlight_fh_button__people"),
                        () -> {
                            Bundle args = new Bundle();
                            // The search screen is opened for the gallery plugin with the face
                            // recognition dialog flag set.
                            args.putInt("REFRESHABLE_PLUGIN_ID_PARAM", RefreshablePluginManager.GALLERY_ID);
                            args.putBoolean("FACE_RECOGNITION_SHOW_DIALOG", true);
                            displayManager.showScreen(Controller.ScreenID.SEARCH_SCREEN_GALLERY_ID, args);
                        });

            case BLOG:
                return new FeatureHint(NotificationTriggerFactory.Type.BLOG,
                        R.drawable.highlight_fh_blog,
                        localization.getLanguage("blog_notification_invitation_create_blog_title"),
                        localization.getLanguage("blog_notification_invitation_create_blog_subtitle"),
                        localization.getLanguage("blog_notification_invitation_create_blog_button"),
                        () -> displayManager.showScreen(Controller.ScreenID.BLOG_SCREEN));

            case THIS_DEVICE:
            default:
                return new FeatureHint(NotificationTriggerFactory.Type.THIS_DEVICE,
                        R.drawable.highlight_fh_securestuff,
                        localization.getLanguage("highlight_fh_title__securestuff"),
                        localization.getLanguage("highlight_fh_description__securestuff"),
                        localization.getLanguage("highlight_fh_button__securestuff"),
                        this::showSelectiveUpload);
        }
    }

    /**
     * The title for the button changes accordingly with the amount
     * of space that can be cleared from the device.
     *
     * @return string for button with actual amount of space to clear
     */
    private Observable<String> getTitleForSpaceSaverButton() {
        // Space saver data is combined with pending upload and download info; only the space value
        // is kept, repeats are dropped so the title is rebuilt only when the amount changes, and
        // each title is delivered on the main thread.
        return new SpaceSaverInfoMonitor(PlatformFactory.getSpaceSaver(),
                PendingUploadRepository.getInstance(getContext()).getTransferPendingInfo(),
                PendingDownloadRepository.getInstance(getContext()).getTransferPendingInfo())
                .getSpaceSaverInfo()
                .map(SpaceSaverInfo::getSpace)
                .distinctUntilChanged()
                .map(this::getFreeUpSpaceTitle)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private String getFreeUpSpaceTitle(Long space) {
        Localization localization = Controller.getInstance().getLocalization();
        // Zero space gives the plain button text; any other amount is formatted as a
        // human-readable size and substituted for the ${SPACE} placeholder in the localized
        // string.
        if (space == 0) {
            return localization.getLanguage("highlight_fh_button__freeup");
        } else {
            String spaceString = MetadataItemUtils.getFileSizeAsHuman(space);
            return localization.getLanguage("highlight_fh_button__freeup_with_space")
                    .replace("${SPACE}", spaceString);
        }
    }

    private void showSelectiveUpload() {
        // The selective upload screen is opened for the gallery source plugin.
        SourcePlugin gallery = Controller.getInstance().getRefreshablePluginManager()
                .getSourcePlugin(RefreshablePluginManager.GALLERY_ID);

        Controller.getInstance().getDisplayManager()
                .showScreen(Controller.ScreenID.SELECTIVE_UPLOAD_SCREEN_ID, gallery);
    }

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapter() {
        // The RecyclerView shows the wrapper, so all sections appear in one list.
        return completeAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 is routed to the controller: OK with a selected label reports the
        // selection, OK with a new name reports a creation, any other result code reports
        // cancellation, and OK with neither extra does nothing. The base class always receives the
        // result afterwards.
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("RESULT_LABEL_SELECTED")) {
                    Label label = (Label) data.getSerializableExtra("RESULT_LABEL_SELECTED");
                    getHighlightsViewController().onLabelPickerResultSelected(label);
                } else if (data.hasExtra("RESULT_CREATE_NEW_LABEL")) {
                    String name = data.getStringExtra("RESULT_CREATE_NEW_LABEL");
                    getHighlightsViewController().onLabelPickerResultCreated(name);
                }
            } else {
                getHighlightsViewController().onLabelPickerResultCanceled();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void resume() {
        super.resume();
        // Each resume re-syncs the picture-of-the-day card after the base resume.
        updatePicOfTheDay();
    }

    private void updateFeatureHints() {
        // takeUntil completes the stream after an emission for which the bottom hint adapter is
        // null. Results are applied on the main thread, and errors are only logged, leaving the
        // previous items in place.
        getHints()
                .toObservable()
                .takeUntil(featureHints -> highlightsFeatureHintAdapter == null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        featureHints -> {
                            highlightsFeatureHintAdapter.setItems(featureHints);
                        },
                        error -> {
                            Log.error(TAG_LOG, "error getting featrure hints ", error);
                        });
    }

    private void updateTodayNotification() {
        // The high-priority type is mapped to a card and dropped if already discarded for today,
        // leaving zero or one card in the list given to the adapter; for example a FAMILY hint
        // discarded today yields an empty list and the card disappears.
        getHintsProvider()
                .getHighPriorityHint()
                .map(this::getFeatureHint)
                .filter(notificationHint ->
                        !DiscardedTodayFeatureRepository.getInstance()
                                .isFeatureDiscarded(
                                        notificationHint.getFeatureId()))
                .toObservable()
                .takeUntil(featureHint -> todayNotificationAdapter == null)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(featureHint -> {
                    todayNotificationAdapter.setItems(featureHint);
                }, error -> {
                    Log.error(TAG_LOG, "error getting today notification hint ", error);
                });
    }

    /**
     * Sync the pictureOfTheDay with the model and repositories.
     */
    public void updatePicOfTheDay() {
        // Before createAdapter runs the adapter is null and this does nothing. The loading view is
        // set from the controller's loading state both before the request and again in its
        // completion callback, which also activates the card section and notifies it of the new
        // data.
        if(picOfTheDayCardViewAdapter != null) {
            setLoadingViewVisibility(labelsViewController.isLoading());
            picOfTheDayCardViewAdapter.requestUpdate(() -> {
                completeAdapter.setActive(picOfTheDayCardViewAdapter, true);
                picOfTheDayCardViewAdapter.notifyDataSetChanged();
                setLoadingViewVisibility(labelsViewController.isLoading());
            });
        }
    }

    /**
     * Send Highlights info to Analytics.
     */
    @Override
    public void reportSessionToMonitor() {
        // The session is reported to analytics only when the container activity is the main
        // screen; in any other container nothing is sent.
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ITEM, ExtraValue.HIGHLIGHTS);
        AppCompatActivity activity = getContainerActivity();
        if (activity instanceof MainScreen) {
            Analytics.monitor.onActivityResumed(activity, ActivityName.SetsView, extras);
        }
    }

    @Override
    public void receiveMessage(BusMessage msg) {
        // Messages are dispatched by type: a saved highlight shows a snack bar, a picture update
        // re-syncs the card, and a new today feature rebuilds both hint sections.
        if(msg instanceof HighlightSavedMessage) {
            handleHighlightSave(((HighlightSavedMessage)msg).getOutput());
        } else if(msg instanceof PicOfTheDayUpdateUIMessage) {
            updatePicOfTheDay();
        } else if(msg instanceof NewTodayFeatureMessage) {
            updateTodayNotification();
            updateFeatureHints();
        }
    }

    private void handleHighlightSave(Label label) {
        // The snack bar shows the saving text with an action label; tapping the action opens the
        // source view filtered by the saved label.
        DisplayManager displayManager = controller.getDisplayManager();
        String saveText = controller.getLocalization().getLanguage("highlights_saving_as_album");
        String seeText = controller.getLocalization().getLanguage("highlights_saving_as_album_action");
        displayManager.showSnackBar(getContainerActivity(), saveText, seeText, () -> {
            launchSourceFilteredView(label);
        }, null);
    }

    @Override
    public boolean handleLabelLongClick(Label label) {
        // Long clicks on labels are reported as not handled on this page.
        return false;
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    /**
     * A highlight id carried in the activity intent opens that highlight once: the extra is
     * removed and the extras written back so a later resume does not reopen it. An id with no
     * matching label is ignored, and any exception is logged rather than thrown.
     */
    private void handleTapOnNotification() {
        try {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("HIGHLIGHT_ID_FROM_NOTIFICATION")) {
                long highlightId = bundle.getLong("HIGHLIGHT_ID_FROM_NOTIFICATION");
                bundle.remove("HIGHLIGHT_ID_FROM_NOTIFICATION");
                getActivity().getIntent().replaceExtras(bundle);
                Label label = controller.getLabels().getLabel(highlightId);
                if (label != null) {
                    getHighlightsViewController().onLabelClick(label);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error handling tap on highlight notification", e);
        }
    }

    @Override
    public boolean isPicOfTheDayLoading() {
        // Reports false while the card adapter has not yet been created.
        return picOfTheDayCardViewAdapter != null && picOfTheDayCardViewAdapter.isLoading();
    }

    @Override
    public boolean isPicOfTheDayVisible() {
        // Visibility comes from the card adapter.
        return picOfTheDayCardViewAdapter.isVisible();
    }
}
