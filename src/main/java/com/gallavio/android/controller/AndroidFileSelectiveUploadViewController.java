/*
 * Lets the user pick local files and import them into the files source's metadata so they can be
 * uploaded. A private filter hides two kinds of file: those whose extension belongs to another
 * working media source, and those that already have a metadata row. Selection changes from the
 * base browser reach updateActionModes and updateActionBarTitle through onFileSelected,
 * selectedItemsChanged and list reloads, keeping the action mode menu and title in step with the
 * count. importSelectedItems then finds or creates a metadata row for each selected file and
 * returns the row keys.
 */
package com.gallavio.android.controller;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidSelectiveUploadScreen;
import com.gallavio.android.fragments.AndroidFileBrowserView;
import com.gallavio.android.source.media.file.FileSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FileBrowserFilter;
import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.local.LocalOperationsHandler;
import com.gallavio.client.source.local.SourceDigitalLifeConstraint;
import com.gallavio.client.source.local.SourceExcludedItemsConstraint;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.SelectiveUploadScreen;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class AndroidFileSelectiveUploadViewController extends AndroidFileBrowserViewController implements SelectiveUploadViewController {

    /**
     * Looked up once in the constructor and used by the filter, the size check and imports. The
     * plugin registered under FILES_ID must be a FileSourcePlugin or the cast throws.
     */
    private FileSourcePlugin fileSourcePlugin;

    public AndroidFileSelectiveUploadViewController(AndroidFileBrowserView androidFileBrowserView, Controller controller) {
        super(androidFileBrowserView, controller);
        setFilter(new FilesSelectiveUploadFilter());

        fileSourcePlugin = (FileSourcePlugin) controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.FILES_ID);

        hideProgressBar();
    }

    @Override
    public void selectAllItems() {
        selectAllFiles();
    }

    @Override
    public void unselectAllItems() {
        unselectAllFiles();
        // Unlike selectAllItems, clearing the selection also leaves multi-select mode, so the
        // action mode is closed.
        enableMultiSelectMode(false);
    }

    @Override
    public void onFileSelected(File file) {

        // Captured before the base class toggles the file, because the comparison below needs the
        // state from before the tap. For example, the first tap on an empty selection gives false
        // here and a count of 1 afterwards, so multi-select is switched on; tapping the last
        // selected file gives true, then 0, so it is switched off.
        boolean actionModeWasVisible = ((AndroidSelectiveUploadScreen)getContainerScreen()).getActionMode() != null;

        super.onFileSelected(file);

        boolean actionModeIsVisible = getSelectedItemsCount() > 0;

        // Update action mode calling startActionMode only when action mode state changes
        if (actionModeWasVisible != actionModeIsVisible) {
            enableMultiSelectMode(actionModeIsVisible);
            updateActionBarTitle();
        }
    }

    @Override
    protected boolean isFileSelectable(File file) {
        return super.isFileSelectable(file);
    }

    @Override
    protected void investigateFileNotSelectable(File file) {
        // Only an oversize file produces feedback; any other reason a file cannot be selected
        // passes silently.
        if (isFileSizeBiggerThanMaxAllowed(file)) {
            tryingToUploadFileBiggerThanMaxAllowedSize();
        }
    }

    @Override
    protected void selectedItemsChanged() {
        super.selectedItemsChanged();
        // These run after the base update so that they read the new selection.
        updateActionModes();
        updateActionBarTitle();
        //needed to update layout of selected item
        androidFileBrowserView.getContainerActivity().invalidateOptionsMenu();
    }

    @Override
    protected void asyncListViewReloadCompleted() {
        super.asyncListViewReloadCompleted();
        updateActionModes();
        updateActionBarTitle();
        androidFileBrowserView.getContainerActivity().invalidateOptionsMenu();
    }

    @Override
    protected String computeEmptyViewText() {
        return localization.getLanguage("source_placeholder_selective_upload_files_text");
    }

    private boolean isFileSizeBiggerThanMaxAllowed(File file) {
        // Compares the byte length against the plugin's configured limit. A file that does not
        // exist reports length 0, so it never counts as too big.
        return file.length() > fileSourcePlugin.getConfig().getMaxItemSize();
    }

    private void tryingToUploadFileBiggerThanMaxAllowedSize() {
        // ${MAX_SIZE} is replaced by the customization's limit, formatted with the localized MB
        // and GB units, and the text names the files source through its tag.
        String message = StringUtil.replaceAll(localization.getLanguageWithSource("multiselect_cannot_select_for_size", fileSourcePlugin.getTag()),
                "${MAX_SIZE}", StringUtil.getFormattedSize(customization.getMaxAllowedFileSizeForItems(), localization.getLanguage("accountsettings_unitsMB"), localization.getLanguage("accountsettings_unitsGB")));

        displayManager.showMessage(getContainerScreen(), message);
    }

    public boolean isSelectAllAvailable() {
        return getSelectableFilesCount() > 0;
    }

    public boolean isSelectAllVisible() {
        // Counts only selected files that are in the current adapter, and shows the option
        // whenever that count differs from the selectable count.
        return ((getSelectableFilesCount() != numberOfSelectedItemsInScreen()));
    }

    @Override
    public int getSelectedItemsCount() {
        return getSelectedFiles().size();
    }

    @Override
    public boolean areAllItemsSelected() {
        return getSelectedItemsCount() == getSelectableFilesCount();
    }

    @Override
    public Observable<List<Long>> importSelectedItems() {
        // Runs synchronously, so subscribers get one emission of the finished list. A selected
        // file whose row still cannot be found after importing is left out, so the result may be
        // shorter than the selection.
        List<Long> importedIds = new ArrayList<>();

        for (File file: getSelectedFiles()) {
            Tuple tuple = getTupleForFile(file);

            if (tuple == null) {
                // The file is not on Digital Life, import it
                addFileToDigitalLife(file);
                tuple = getTupleForFile(file);
            }
            if (tuple != null) {
                importedIds.add((Long) tuple.getKey());
            }
        }

        return Observable.just(importedIds);
    }

    @Override
    public long getSelectedItemsMaxSize() {
        // Returns the largest single file length, not the total: lengths 10, 250 and 40 give 250,
        // and an empty selection yields the seed 0. blockingGet runs it on the caller's thread.
        return Observable.fromIterable(getSelectedFiles())
                .map(File::length)
                .reduce(0L, Math::max)
                .blockingGet();
    }

    /**
     * Builds a handler bound to the files plugin, with one constraint marked as an intentional
     * operation and another for excluded items. handleImportOperation is tried first; it falls
     * back to add-or-update only when the item was not found, and other failure results are not
     * retried.
     */
    private void addFileToDigitalLife(File file) {
        LocalOperationsHandler localOperationsHandler = new LocalOperationsHandler(
                fileSourcePlugin.getMediaMetadata(), fileSourcePlugin, fileSourcePlugin.getSourceLocalTwinDetectionPolicy(), fileSourcePlugin.getSourceLocalUpdateDetectionPolicy(),
                new SourceDigitalLifeConstraint(fileSourcePlugin, false).setIntentionalOperation(true),
                new SourceExcludedItemsConstraint(fileSourcePlugin));

        int importOpResult = localOperationsHandler.handleImportOperation(file);
        if (importOpResult == LocalOperationsHandler.OPERATION_RESULT_FAILED_ITEM_NOT_FOUND) {
            localOperationsHandler.handleAddOrUpdateOperation(file);
        }
    }

    @Override
    public void setMultiSelectEnabled(boolean enabled) {
        ((AndroidSelectiveUploadScreen)androidFileBrowserView.getContainerUiScreen()).enableMultiselectMode(enabled);
    }

    @Override
    public Vector<Long> getSelectedIllicitItemsIds() {
        // Illicit items are never shown in selective upload
        return new Vector<>(0);
    }

    @Override
    public void cancelFilter() {
        // This function is not used in the files selective upload
    }

    @Override
    public int getSelectedIllicitItemsCount() {
        // Illicit items are never shown in selective upload
        return 0;
    }

    @Override
    public boolean isFilteredBySearch() {
        return false;
    }

    @Override
    public boolean onSearchPressed() {
        return false;
    }

    @Override
    public void setScanningInProgress(boolean scanningInProgress) {
        // This function is not used in the files selective upload
    }

    @Override
    public boolean supportsSearchFilter() {
        return false;
    }

    /**
     * Hides a file by returning null and keeps it by returning the file itself; the extension
     * check runs before the metadata lookup.
     */
    private class FilesSelectiveUploadFilter implements FileBrowserFilter {

        /**
         * Null until the first extension check, then filled once from the working sources and
         * reused, so later changes to the working sources are not picked up.
         */
        private Vector<String> excludedExtensions = null;

        public File filterFile(File file) {

            if (!isSupportedFile(file)) {
                return null;
            }

            // Filter the files which have already been imported
            if (isFileAlreadyImported(file)) {
                return null;
            }

            return file;
        }

        private boolean isSupportedFile(File file) {
            // Gives the index just after the last dot. For report.pdf, lastIndexOf gives 6, so the
            // extension starts at 7 and reads pdf. A name whose only dot comes first, such as
            // .nomedia, gives 1 and is rejected.
            int extensionPosition = file.getName().lastIndexOf(".") + 1;
            if (extensionPosition != 1) { // No extension means not compatible
                String extension = file.getName().substring(extensionPosition);
                return isSupportedExtension(extension);
            }
            return false;
        }

        private boolean isSupportedExtension(String extension) {
            if (excludedExtensions == null) {
                excludedExtensions = new Vector<>();
                fillExcludedExtensions();
            }
            return !excludedExtensions.contains(extension.toLowerCase());
        }

        private void fillExcludedExtensions() {
            SourcePlugin sourcePlugin;
            // Extensions claimed by any other working media source are excluded, so those files
            // are left to that source. Each such source's sync source must be a
            // GallavioMediaSyncSource or the cast below throws.
            Enumeration<SourcePlugin> activeSources = controller.getRefreshablePluginManager().getWorkingSources();
            while (activeSources.hasMoreElements()) {
                sourcePlugin = activeSources.nextElement();
                if (sourcePlugin == fileSourcePlugin) {
                    // The media source that corresponds to files (so the
                    // file source plugin instance) is not considered.
                    continue;
                }
                if(!sourcePlugin.isMedia()) {
                    // Only media sources are considered
                    continue;
                }
                // Now add the extensions not yet in the vector
                for (String ext : ((GallavioMediaSyncSource)sourcePlugin.getSyncSource()).getSupportedExtensions()) {
                    if (!excludedExtensions.contains(ext)) {
                        excludedExtensions.add(ext);
                    }
                }
            }
        }

        private boolean isFileAlreadyImported(File file) {
            return getTupleForFile(file) != null;
        }
    }

    private Tuple getTupleForFile(File file) {
        // Returns the files plugin's metadata row matching the local file, or null when there is
        // none. It is used both to hide already imported files and to get keys after an import.
        return MediaMetadataUtils.findItemForLocalFile(file, fileSourcePlugin.getMetadataTable());
    }

    private void hideProgressBar() {
        if (androidFileBrowserView.getContainerUiScreen() instanceof SelectiveUploadScreen) {
            ((SelectiveUploadScreen) androidFileBrowserView.getContainerUiScreen()).setVisibilityOfProgressBar(false);
        }
    }

    private void updateActionModes() {
        AndroidSelectiveUploadScreen screen = (AndroidSelectiveUploadScreen) getContainerScreen();
        ActionMode mode = screen.getActionMode();

        if (mode != null) {
            Menu menu = mode.getMenu();

            if (menu != null) {
                int selectedItems = numberOfSelectedItemsInScreen();

                // Compares the selected files on screen with the selectable count: fewer shows
                // select all, equal shows select none, and the remaining case shows select all.
                // With 0 selectable and 0 selected, the equal branch wins and shows select none.
                if (selectedItems < getSelectableFilesCount()) { // All the items are not selected
                    menu.findItem(R.id.menuid_multiselect_selectall).setVisible(true);
                    menu.findItem(R.id.menuid_multiselect_selectnone).setVisible(false);
                    menu.findItem(R.id.menuid_multiselect_selectall).setEnabled(true);
                } else if (selectedItems == getSelectableFilesCount()) { // All items are selected
                    menu.findItem(R.id.menuid_multiselect_selectall).setVisible(false);
                    menu.findItem(R.id.menuid_multiselect_selectnone).setEnabled(true);
                    menu.findItem(R.id.menuid_multiselect_selectnone).setVisible(true);
                } else { // More items selected than selectable ones
                    menu.findItem(R.id.menuid_multiselect_selectall).setVisible(true);
                    menu.findItem(R.id.menuid_multiselect_selectall).setEnabled(true);
                    menu.findItem(R.id.menuid_multiselect_selectnone).setVisible(false);
                }
            }
        }
    }

    private int numberOfSelectedItemsInScreen() {
        int selectedItems = 0;
        for (File file : listAdapter.getItems()) {
            if (getSelectedFiles().contains(file)) {
                selectedItems++;
            }
        }
        return selectedItems;
    }

    private void updateActionBarTitle() {
        AndroidSelectiveUploadScreen screen = (AndroidSelectiveUploadScreen) getContainerScreen();
        ActionMode mode = screen.getActionMode();

        // With an action mode open, the count goes into its title; otherwise the regular action
        // bar shows the plain prompt.
        if (mode != null) {
            mode.setTitle(computeTitle());
        } else {
            ((AndroidSelectiveUploadScreen)getContainerScreen()).getSupportActionBar().setTitle(localization.getLanguage("actionbar_select_items"));
        }
    }

    private String computeTitle() {
        int numberOfSelectedItems = getSelectedItemsCount();

        if (numberOfSelectedItems > 0) {
            // Three selected files replace ${N} with 3; zero falls back to the prompt used when
            // nothing is selected.
            return StringUtil.replaceAll(localization.getLanguage("actionbar_items_selected"),
                    "${N}", String.valueOf(numberOfSelectedItems));
        } else {
            return localization.getLanguage("actionbar_select_items");
        }
    }

    private void enableMultiSelectMode(boolean enabled) {
        AndroidSelectiveUploadScreen androidSelectiveUploadScreen = ((AndroidSelectiveUploadScreen)getContainerScreen());
        androidSelectiveUploadScreen.enableMultiselectMode(enabled);
    }
}
