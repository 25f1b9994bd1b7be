package com.gallavio.client.controller;

import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.ExpandPhoneWidget;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.util.StringUtil;

/**
 * This class is responsible for the UI handling of the Expand Phone (a.k.a.
 * SpaceSaver) feature. In more details, the flow for Expand Phone is:
 * <ol>
 *     <li>Import the feature (done through the parent widget/screen)</li>
 *     <li>Request a breakdown of the estimated space that could be freed</li>
 *     <li>Asks the user for confirmation suggesting how much space could be freed</li>
 *     <li>Perform the cleanup operation (i.e. delete the suggested items)</li>
 * </ol>
 * This class is also responsible of handling the "Welcome message" text, and
 * the "What's going on" modal.
 */

public class ExpandPhoneUIController {
    private static final String TAG_LOG = ExpandPhoneUIController.class.getSimpleName();

    private final ExpandPhoneWidget expandPhoneWidget;

    /**
     * The states drive which single group of views is visible; setState hides every view before
     * showing the ones for the new state.
     */
    enum State {
        /** Undefined state */
        UNDEFINED,
        /** The "Welcome" message is displayed */
        WELCOME,
        /** Checking how much space could be freed */
        PROGRESS_COMPUTING,
        /** Space computed done */
        SPACE_COMPUTED,
        /** Deleting the items suggested by Expand Phone */
        PROGRESS_DELETING,
        /** The items (if any) have been deleted */
        ITEMS_DELETED,
        /** No pictures we thought to be deletable were deleted */
        ITEMS_UNDELETABLE;
    }

    protected State state = State.UNDEFINED;

    protected SpaceSaverInfo lastDeletionInfo;

    protected SpaceSaverInfo lastEstimatedInfo;

    /**
     * Public constructor.
     * @param expandPhoneWidget the parent widget (should be the actual screen)
     */
    public ExpandPhoneUIController(ExpandPhoneWidget expandPhoneWidget) {
        this.expandPhoneWidget = expandPhoneWidget;
    }

    protected State getState(){
        return state;
    }

    /**
     * Starts the Expand Phone flow.
     */
    public void startFlow() {

        // No connection, no party
        if (!checkAndHandleNoConnection()) {
            return;
        }

        // We start the progress widget almost right away
        setState(State.PROGRESS_COMPUTING);

        // We launch an asynch task to compute the deletable space
        expandPhoneWidget.launchUpdateSpaceTask();
    }

    /**
     * Called by the UI upon toggling of the "activate" check box.
     * @param checkState the new state of the checkbox
     */
    public void onCheckboxClicked(boolean checkState){
        Controller.getInstance().getConfiguration().setExpandPhoneAlertEnabled(checkState);
    }

    /**
     * Called when the widget is ready to handle the UI components. It sets
     * various aspects of the widget.
     */
    public void onUiReady() {
        expandPhoneWidget.setExpandPhoneAlertCheckbox(Controller.getInstance().getConfiguration().isExpandPhoneAlertEnabled());

        // WELCOME is shown only on first entry. Any later state restarts the whole flow, so a
        // recreated widget recomputes instead of keeping a stale result.
        if (state == State.UNDEFINED) { //When first entering the window, show the welcome message.
            setState(State.WELCOME);
        } else if (state == State.WELCOME) {
            //the widget is being recreated; don't do anything
        } else { //Anything else just launch the operation again
            startFlow();
        }
    }

    /**
     * Checks if there is an internet connection, and displays an error message
     * to the user owner of the widget.
     * @return Returns true if a connection is available.
     */
    protected boolean checkAndHandleNoConnection() {
        // Returns false when offline, after the display manager shows the localized no-connection
        // message on this widget's screen.
        String noConnectionMessages = Controller.getInstance().getLocalization().getLanguage("no_connection_toast");
        return Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage(expandPhoneWidget.getScreen(), noConnectionMessages);
    }

    /**
     * Called after the request to clear space is answered. Updates the
     * user interface after the removal, informing the user about the freed
     * space.
     */
    public void onPostClearSpace() {
        // A deletion counts as successful only if a result came back and both the estimate and the
        // actual freed space are positive. lastEstimatedInfo is read without a null check, so an
        // estimate must have been received first.
        boolean successfullyDeleted = lastDeletionInfo != null &&
                                      lastEstimatedInfo.getSpace() > 0 &&
                                      lastDeletionInfo.getSpace() > 0;

        setState(successfullyDeleted ? State.ITEMS_DELETED : State.ITEMS_UNDELETABLE);
    }

    /**
     * Listener for the event fired before the service performs the clearSpace.
     */
    protected void onPreClearSpace() {
        setState(State.PROGRESS_DELETING);
    }

    /**
     * Computes the space that can be freed.
     * @return Returns the computed info about the space that can be freed.
     */
    public SpaceSaverInfo computeSpaceSaverInfo(){
        Log.trace(TAG_LOG, "computeSpaceSaverInfo()");

        return PlatformFactory.getSpaceSaver().computeSpaceSaverInfo();
    }

    /**
     * Listener for the event when the estimated space to free (which is the first
     * step of the Expand Phone flow) has been computed.
     * @param info the gathered info
     */
    public void onReceiveSpaceSaverInfo(SpaceSaverInfo info) {
        Log.trace(TAG_LOG, "onReceiveSpaceSaverInfo(" + info + ")");
        // Later steps read this estimate: onPostComputeFreeableSpace, the confirmation popup and
        // the SPACE_COMPUTED view all depend on it.
        lastEstimatedInfo = info;
    }

    /**
     * This method formats a message that display the information about the
     * estimated deletable space.
     * @param info The {@link SpaceSaverInfo} received from the service
     * @param messageTemplate the message template
     */
    private String fillMessageWithSpaceSaverInfo(SpaceSaverInfo info, String messageTemplate) {
        long freeableSpace = info.getSpace();

        int totalGalleryElements = 0;
        // For example, a gallery source with 12 items and another source with 30 gives ${N_ITEMS}
        // = 12, because only the gallery source is counted.
        for (SpaceSaverSourceStatistics statistics : info.getSourcesStatistics()) {
            totalGalleryElements += countGalleryItemsInSourceStatistics(statistics);
        }

        // ${SIZE} and ${N_ITEMS} are filled first, then ${APP_NAME} is replaced in the result.
        return fillMessageWithAppInfo(messageTemplate
                .replace("${SIZE}", MetadataItemUtils.getFileSizeAsHuman(freeableSpace, Controller.getInstance().getLocalization()))
                .replace("${N_ITEMS}", String.valueOf(totalGalleryElements)));
    }

    // Only the gallery source (plugin type 2048) is counted
    private int countGalleryItemsInSourceStatistics(SpaceSaverSourceStatistics statistics) {
        return statistics.getSourcePluginType() == 2048
               ? statistics.getCount()
               : 0;
    }

    /**
     * Called right before estimating the freeable space. Disable the clear
     * space button and set the progress status accordingly.
     */
    public void onPreComputeFreeableSpace() {
        Log.trace(TAG_LOG, "onPreComputeFreeableSpace()");
        setState(State.PROGRESS_COMPUTING);
    }

    /**
     * Called right after the list of freeable items has been estimated. Update
     * the progress status depending on the outcome.
     */
    public void onPostComputeFreeableSpace() {
        Log.trace(TAG_LOG, "onPostComputeFreeableSpace()");

        // When nothing can be freed, the flow goes straight to ITEMS_DELETED. lastDeletionInfo is
        // null at that point, so the "freeable space is zero" message is shown.
        if (lastEstimatedInfo.getSpace() == 0) {
            setState(State.ITEMS_DELETED);
        } else {
            setState(State.SPACE_COMPUTED);
        }
    }

    /**
     * Displays the popup requesting confirmation to perform the cleanup
     */
    public void displayClearSpacePopup() {
        Runnable clearSpaceCommit = getCleanupOperation();
        // Cancelling does nothing, so the screen stays in SPACE_COMPUTED.
        Runnable clearSpaceAbort  = () -> {};

        Localization loc = Controller.getInstance().getLocalization();

        // Prepare the message to the dialog
        String question = fillMessageWithSpaceSaverInfo(
            lastEstimatedInfo,
            loc.getLanguage("expandphone_confirmation_message")
        );

        // We have to tweak the labels for the Yes/No answers because they make more sense for a cleanup operation
        String positiveCleanupLabel  = loc.getLanguage("dialog_continue");
        String negativeCleanuplabel  = loc.getLanguage("dialog_cancel");

        Controller.getInstance().getDisplayManager().askGeneralTwoAnswersQuestion(
            expandPhoneWidget.getScreen(),
            question,
            clearSpaceCommit,
            positiveCleanupLabel,
            clearSpaceAbort,
            negativeCleanuplabel,
            0
        );
    }

    /**
     * Return the operation that schedules the asynch clear space task, updating
     * the widget with the result.
     *
     * @return a Runnable performing the cleanup
     */
    private Runnable getCleanupOperation() {

        return new Runnable() {
            @Override
            public void run() {

                // Switches to the deleting progress view right away on the calling thread, before
                // the task is queued.
                onPreClearSpace();

                BasicTask clearSpaceTask = new BasicTask() {

                    @Override
                    public void run()
                    {
                        try {
                            // The deletion runs on the network task executor, not on the thread
                            // that answered the dialog.
                            lastDeletionInfo = PlatformFactory.getSpaceSaver().performCleanOperation();
                        } finally {
                            // This runs even when the cleanup throws, so the UI always leaves
                            // PROGRESS_DELETING. If the call fails, lastDeletionInfo keeps its
                            // previous value.
                            onPostClearSpace();
                        }
                    }

                    @Override
                    public String getId() {
                        // The id is the controller class name joined to the anonymous task's class
                        // name, so every clear-space task shares the same id.
                        return ExpandPhoneUIController.class.getSimpleName() + this.getClass().getSimpleName();
                    }
                };

                Controller.getInstance().getNetworkTaskExecutor().scheduleTask(clearSpaceTask);
            }
        };
    }

    private void hideAllViews(){
        expandPhoneWidget.setSpaceComputedVisible(false);
        expandPhoneWidget.setWelcomeScreenVisible(false);
        expandPhoneWidget.setCleanupButtonVisible(false);
        expandPhoneWidget.setCleanupPerformedVisible(false);
        expandPhoneWidget.setCleanupFailedVisible(false);
        expandPhoneWidget.setProgressVisible(false);
    }

    /**
     * Change the state of the widget, updating the UI.
     * @param newState the new state
     */
    protected void setState(State newState) {

        // Setting the same state again is a no-op, so the views are not rebuilt when the state
        // repeats.
        if (state == newState) {
            //Nothing to update
            return;
        }

        state = newState;

        hideAllViews();

        switch (state) {
            case UNDEFINED:
                //nothing to do here
                return;

            case WELCOME:
                expandPhoneWidget.setWelcomeScreenVisible(true);

                String welcomeString = Controller.getInstance().getLocalization().getLanguage("expandphone_welcome_text");
                expandPhoneWidget.setWelcomeScreenMessage(fillMessageWithAppInfo(welcomeString));
                break;

            case PROGRESS_COMPUTING:
                expandPhoneWidget.setProgressVisible(true);
                expandPhoneWidget.setProgressMessage(
                    Controller.getInstance().getLocalization().getLanguage("expandphone_progress_message_computing")
                );
                break;

            case PROGRESS_DELETING:
                expandPhoneWidget.setProgressVisible(true);
                expandPhoneWidget.setProgressMessage(
                    Controller.getInstance().getLocalization().getLanguage("expandphone_progress_message_deleting")
                );
                break;

            case ITEMS_DELETED:
                // A null deletion result is treated as 0 freed bytes, which selects the zero-space
                // message.
                long freeableSpace = lastDeletionInfo != null ? lastDeletionInfo.getSpace() : 0;

                // shall we display "Free space is 0" message ?
                String deletionMessage = freeableSpace == 0
                    ? Controller.getInstance().getLocalization().getLanguage("expand_phone_screen_freeable_space_is_zero")
                    : fillMessageWithSpaceSaverInfo(lastDeletionInfo, Controller.getInstance().getLocalization().getLanguage("expand_phone_free_space_completed_message"));

                expandPhoneWidget.setCleanupPerformedVisible(true);
                expandPhoneWidget.setCleanupPerformedMessage(deletionMessage);
                break;

            case ITEMS_UNDELETABLE:
                // This case is represented by a constant message
                expandPhoneWidget.setCleanupFailedVisible(true);
                break;

            case SPACE_COMPUTED:
                String message = fillMessageWithSpaceSaverInfo(lastEstimatedInfo, Controller.getInstance().getLocalization().getLanguage("expand_phone_screen_freeable_space"));

                expandPhoneWidget.setSpaceComputedVisible(true);
                expandPhoneWidget.setFreeableSpaceMessage(message);
                expandPhoneWidget.setCleanupButtonVisible(true);
                break;
        }
    }

    /**
     * Every occurrence of ${APP_NAME} is replaced with the localized app name.
     */
    private String fillMessageWithAppInfo(String message) {
        return StringUtil.replaceAll(message,
                                     "${APP_NAME}",
                                     Controller.getInstance().getLocalization().getLanguage("app_name"));
    }

    public void onLearnMoreClicked() {
        Screen screen = expandPhoneWidget.getScreen();
        DialogManager dm = PlatformFactory.getDialogManager();

        String title    = Controller.getInstance().getLocalization().getLanguage("expandphone_learn_more_title");
        String message  = Controller.getInstance().getLocalization().getLanguage("expandphone_learn_more_main_content");
        String okButton = Controller.getInstance().getLocalization().getLanguage("expandphone_learn_more_close");

        dm.showAlertDialog(
            screen,
            fillMessageWithAppInfo(title),
            fillMessageWithAppInfo(message),
        okButton);
    }
}
