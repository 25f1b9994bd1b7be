/*
 * Base controller for a screen where the user picks items from one source plugin and uploads them.
 * A subclass supplies the platform widget through showWidgetPlatform, and initScreen stores it as
 * the view. Most actions are then passed to that view's controller. An upload reads the selected
 * item ids from the view, goes through the bandwidth saver controller to decide whether to upload
 * now or later, and starts an upload-and-notify trigger on the io scheduler. The screen field is
 * replaced on resume and cleared on destroy.
 */
package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.SelectiveUploadScreen;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.SelectiveUploadView;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.util.RXUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

public abstract class SelectiveUploadScreenController implements ScreenController {

    private static final String TAG_LOG = "SelectiveUploadScreenController";

    protected SelectiveUploadScreen screen;
    protected Controller controller;
    protected Localization localization;
    protected DisplayManager displayManager;

    protected SelectiveUploadView selectiveUploadView;

    protected SourcePlugin sourcePlugin;

    protected TaskExecutor taskExecutor;

    protected SourcePlugin getSourcePlugin() {
        return sourcePlugin;
    }

    protected TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    protected final PendingUploadRepository pendingUploadRepository;

    public SelectiveUploadScreenController(SelectiveUploadScreen screen,
                                           Controller controller,
                                           SourcePlugin sourcePlugin,
                                           PendingUploadRepository pendingUploadRepository) {
        this.screen = screen;
        this.sourcePlugin = sourcePlugin;
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.displayManager = controller.getDisplayManager();
        this.taskExecutor = new TaskExecutor();

        this.pendingUploadRepository = pendingUploadRepository;

        // Only one task runs at a time
        getTaskExecutor().setMaxThreads(1);
    }

    /**
     * Initializes the screen controller by showing the platform widget.
     */
    public void initScreen(boolean screenInHomeVisible) {
        // showWidgetPlatform must return a SelectiveUploadView, or this cast throws. Methods below
        // that do not check for null need this call to have run first.
        this.selectiveUploadView = (SelectiveUploadView) showWidgetPlatform();
    }

    protected abstract Widget showWidgetPlatform();

    protected void setSelectiveUploadScreen(SelectiveUploadScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPause() {
        if (selectiveUploadView != null) {
            selectiveUploadView.pause();
        }
    }

    @Override
    public void onResume(Screen screen) {
        // The resumed screen replaces the stored one, and the cast needs it to be a
        // SelectiveUploadScreen.
        setSelectiveUploadScreen((SelectiveUploadScreen) screen);
        if (selectiveUploadView != null) {
            selectiveUploadView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The screen reference is dropped before the view is destroyed.
        setSelectiveUploadScreen(null);
        if (selectiveUploadView != null) {
            selectiveUploadView.destroy();
        }
    }

    public boolean onSearchPressed() {
        if (selectiveUploadView != null) {
            return selectiveUploadView.getController().onSearchPressed();
        }
        return false;
    }

    public boolean supportsSearchFilter() {
        if ((selectiveUploadView == null) || (selectiveUploadView.getController() == null)) {
            return false;
        }
        return selectiveUploadView.getController().supportsSearchFilter();
    }

    public void selectAllItems() {
        // This method and the ones that follow, up to onNewSelectedIllicitItems, call the view's
        // controller without a null check, so they throw if initScreen has not run.
        selectiveUploadView.getController().selectAllItems();
    }

    public void unselectAllItems() {
        selectiveUploadView.getController().unselectAllItems();
    }

    public int countSelectedItems() {
        return selectiveUploadView.getController().getSelectedItemsCount();
    }

    public void cancelFilter() {
        selectiveUploadView.getController().cancelFilter();
    }

    public boolean isFilteredBySearch() {
        return selectiveUploadView.getController().isFilteredBySearch();
    }

    public void setMultiSelectEnabled(boolean enable) {
        selectiveUploadView.getController().setMultiSelectEnabled(enable);
    }

    /**
     * This method is called to check if the user selected a new illicit item in
     * the selector and show proper message if needed.
     */
    public void onNewSelectedIllicitItems() {
        int selectedIllicitItemsCount = selectiveUploadView.getController().getSelectedIllicitItemsCount();

        // With exactly one illicit item, the singular message is shown only when the id list is
        // not empty and the first id has a tuple in the plugin's excluded metadata table. With two
        // or more, the plural message is shown without any lookup. With zero, nothing happens.
        if (selectedIllicitItemsCount == 1) {
            Vector<Long> selectedIllicitItemIds = selectiveUploadView.getController().getSelectedIllicitItemsIds();
            if (selectedIllicitItemIds.isEmpty() == false
                    && MediaMetadataUtils.retrieveItemTuple(selectedIllicitItemIds.firstElement(),
                    getSourcePlugin().getExcludedMetadataTable()) != null) {
                String message = localization.getLanguageWithSource("illicit_item_share_error_long", getSourcePlugin().getTag());
                controller.getDisplayManager().showMessage(screen, message);
            }
        } else if (selectedIllicitItemsCount > 1) {
            String message = localization.getLanguageWithSource("illicit_items_share_error_long", getSourcePlugin().getTag());
            controller.getDisplayManager().showMessage(screen, message);
        }
    }

    /**
     * Uploads the selected selective items.
     */
    public void uploadSelectedItems() {

        // The largest selected size is read once, before the bandwidth saver runs, and
        // transfersItemsBiggerThan compares against this saved value.
        final long selectedItemsMaxSize = selectiveUploadView.getController().getSelectedItemsMaxSize();

        BandwidthSaverController.ContinueTask continueTask = new BandwidthSaverController.ContinueTask() {
            public void run(boolean uploadNow) {
                // The selected ids are imported and startItemsUpload runs on the io scheduler.
                // uploadNow becomes savePendingToDb.
                selectiveUploadView.getController().importSelectedItems()
                    .observeOn(Schedulers.io())
                    .subscribe(it -> startItemsUpload(it, uploadNow), RXUtils.LOG_ERROR);
                // The screen is hidden right away, without waiting for the import to finish.
                controller.getDisplayManager().hideScreen(screen);
            }
            public boolean transfersItemsBiggerThan(long maxSize) {
                return (selectedItemsMaxSize > maxSize);
            }
        };

        BandwidthSaverController.CancelTask cancelTask = () -> {
            // On cancel the same items are still uploaded, but with savePendingToDb false. The
            // user is then told the upload will wait for the next Wi-Fi connection.
            selectiveUploadView.getController().importSelectedItems()
                    .observeOn(Schedulers.io())
                    .subscribe(it -> startItemsUpload(it, false), RXUtils.LOG_ERROR);

            controller.getDisplayManager().showMessage(screen, localization.getLanguage("upload_will_take_place_upon_next_wifi"));
            controller.getDisplayManager().hideScreen(screen);
        };

        controller.getBandwidthSaverController().performTaskUnderBandwidthSaverControl(screen, continueTask, cancelTask, false, true, false);
    }

    final void startItemsUpload(List<Long> itemIds, boolean savePendingToDb) {
        // A new trigger is made for each call. The ids are copied into a new Vector for the
        // after-upload action, and that action's commit clears the bandwidth saver's
        // operations-needed flag.
        UploadAndNotifyTrigger uploadAndNotifyTrigger = new UploadAndNotifyTrigger(controller);

        uploadAndNotifyTrigger.start(
                Objects.requireNonNull(uploadAndNotifyTrigger).new ActionToPerformAfterUpload(getSourcePlugin(),
                        new Vector<>(itemIds)) {
                    @Override
                    protected void commit() {
                        SelectiveUploadScreenController.this.controller.getBandwidthSaverController().setOperationsNeeded(false);
                    }
                }, savePendingToDb);
    }

    public boolean onBackPressed() {
        // The view controller gets the back press first. The screen is hidden only when the view
        // controller returns false, and this method always reports the event as handled.
        if (selectiveUploadView.getController().onBackPressed() == false) {
            displayManager.hideScreen(screen);
        }
        return true;
    }

    public boolean areAllItemsFromScreenSelected() {
        // With no view controller, nothing counts as selected.
        if (selectiveUploadView.getController() == null) {
            return false;
        }
        return selectiveUploadView.getController().areAllItemsSelected();
    }

    public boolean areSomeItemsFromScreenSelected() {
        return selectiveUploadView.getController() != null && selectiveUploadView.getController().getSelectedItemsCount() > 0;
    }
}
