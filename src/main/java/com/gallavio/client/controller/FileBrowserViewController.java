/*
 * Drives a file browser by tracking the folder on display and navigating down into folders, up to
 * parents, and back to a synthetic root that lists the storage cards, while keeping the list of
 * selected files. Subclasses render the list through reloadListView and refreshListView, supply
 * children through getCurrentParentFolderChildren, and may restrict selection.
 * computeCurrentParentFolderChildren builds a listing with directories first and then files, each
 * group sorted by name ignoring case. Every selection change calls selectedItemsChanged, which
 * refreshes the list.
 */
package com.gallavio.client.controller;

import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.view.FileBrowserView;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * In charge of the file browser mechanism:
 * file navigation (path and files view), the store for selected files and the actions on files (open up and children - opening a file, selecting a file, back button...)
 */
public abstract class FileBrowserViewController {

    private static final String TAG_LOG = FileBrowserViewController.class.getSimpleName();

    private final FileBrowserView view;
    private File currentFolder;
    /**
     * Stands for a root above the storage cards. It is matched by reference, so only this instance
     * counts as root, and its listing is sdCardRoots.
     */
    private final File ROOT_FOLDER = new File("/");
    private final List<File> sdCardRoots;
    private final File primarySdCardRoot;
    private final List<File> selectedFiles = new ArrayList<File>();
    private FileBrowserFilter fileBrowserFilter;
    protected final Controller controller;
    protected final Localization localization;
    protected final Customization customization;
    protected final DisplayManager displayManager;
    /**
     * When set and still present at init, the browser opens here instead of the root.
     */
    private File defaultFolder = null;

    public FileBrowserViewController(final FileBrowserView view, Controller controller) {
        this.view = view;
        this.controller = controller;
        this.localization = controller.getLocalization();
        this.customization = controller.getCustomization();
        this.displayManager = controller.getDisplayManager();
        sdCardRoots = new ArrayList<File>();
        // Card roots are gathered once, here in the constructor.
        fillSDCardRoots(sdCardRoots);
        primarySdCardRoot = getPrimarySdCardRoot();
    }

    protected File getPrimarySdCardRoot() {
        return new File(PlatformFactory.createFileSystemInfo().getSDCardRoot());
    }

    protected void setDefaultFolder(File defaultFolder) {
        this.defaultFolder = defaultFolder;
    }

    protected void fillSDCardRoots(List<File> sdCardRoots) {
        for (String sdCardPath : PlatformFactory.createMediaUtils().getAllStorageCardsAvailable()) {
            sdCardRoots.add(new File(sdCardPath));
        }
    }

    // =======================================================
    // Lifecycle views
    // =======================================================
    public void init() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Init view");
        }
        view.setEmptyViewText(computeEmptyViewText());
        // A default folder that no longer exists falls back to the root logic.
        if (defaultFolder != null && defaultFolder.exists()) {
            openFolder(defaultFolder);
        } else {
            openRootFolder();
        }
    }

    public void onFileSelected(File file) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "File selected: " + file.getPath());
        }
        // Tapping a folder clears the selection before opening it; going back through
        // onBackPressed does not clear it.
        if (file.isDirectory()) {
            unselectAllFiles();
            openFolder(file);
        } else {
            handleSelectedFile(file);
        }
    }

    /**
     * Method called to know if the view is ready for going back or it should navigate back in the
     * file tree.
     *
     * @return the method returns true if the view is folder navigation and it's going up
     *         in the folder tree.
     *         It returns false if the view is already at the root level.
     */
    public boolean onBackPressed() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Back button pressed");
        }
        // Back is refused at the synthetic root and at a storage card that is the only one, since
        // that card stands in for the root. For example, with cards A and B, back at A opens the
        // root listing A and B, while with only A, back at A returns false.
        if (!isRoot(currentFolder) && !isTheOnlySdCardRoot(currentFolder)) {
            if (isSdCardRoot(currentFolder)) {
                openRootFolder();
            } else {
                openUpFolder();
            }
            return true;
        } else {
            return false;
        }
    }

    public File getCurrentFolder() {
        return currentFolder;
    }

    public void setFilter(FileBrowserFilter filter) {
        this.fileBrowserFilter = filter;
    }

    protected void reloadView() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Reloading view");
        }
        // The path bar shows the current folder's path, which is "/" at the synthetic root.
        view.setPath(computeCurrentParentFolderPath());
        reloadListView();
    }

    // =======================================================
    // Navigation actions
    // =======================================================
    private void openFolder(File folder) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Opening folder: " + folder.getPath());
        }
        currentFolder = folder;
        reloadView();
    }

    private void openUpFolder() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Opening up folder");
        }
        openFolder(currentFolder.getParentFile());
    }

    private void openRootFolder() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Opening root folder");
        }
        // With exactly one card, its folder opens directly and the root listing is skipped; with
        // none or several, the synthetic root opens, whose children are the card list.
        if (sdCardRoots.size() == 1) {
            openFolder(sdCardRoots.get(0));
        } else {
            openFolder(ROOT_FOLDER);
        }
    }

    // =======================================================
    // File selection actions
    // =======================================================
    protected void handleSelectedFile(File file) {
        // A selected file is toggled off; otherwise it is added only if selectable, or else passed
        // to investigateFileNotSelectable.
        if (isFileSelected(file)) {
            removeFromSelectedFiles(file);
        } else if (isFileSelectable(file)) {
            addToSelectedFiles(file);
        } else {
            investigateFileNotSelectable(file);
        }
    }

    protected void selectAllFiles() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Selecting all files");
        }
        Vector<File> filesToAdd = new Vector<File>();
        // Directories are skipped even when selectable, and already selected files are not added
        // again. All additions go in one batch, so selectedItemsChanged runs once.
        for (File file : getCurrentParentFolderChildren()) {
            if (isFileSelectable(file)) {
                if (file.isDirectory()) {
                    // avoid selection of directory
                } else if (!isFileSelected(file)) {
                    filesToAdd.add(file);
                }
            } else {
                investigateFileNotSelectable(file);
            }
        }
        addToSelectedFiles(filesToAdd);
    }

    protected int getSelectableFilesCount() {
        int selectableFilesCount = 0;
        for (File file : getCurrentParentFolderChildren()) {
            // Counts the same set selectAllFiles could select, with directories excluded,
            // regardless of current selection.
            if (!file.isDirectory() && isFileSelectable(file)) {
                selectableFilesCount++;
            }
        }
        return selectableFilesCount;
    }

    protected void unselectAllFiles() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Unselecting all files");
        }
        clearSelectedFiles();
    }

    protected void selectedItemsChanged() {
        refreshListView();
    }

    protected void addToSelectedFiles(File file) {
        selectedFiles.add(file);
        selectedItemsChanged();
    }

    protected void addToSelectedFiles(Vector<File> files) {
        selectedFiles.addAll(files);
        selectedItemsChanged();
    }

    protected void removeFromSelectedFiles(File file) {
        selectedFiles.remove(file);
        selectedItemsChanged();
    }

    protected void clearSelectedFiles() {
        selectedFiles.clear();
        selectedItemsChanged();
    }

    protected List<File> getSelectedFiles() {
        // The live list is returned, not a copy.
        return selectedFiles;
    }

    protected boolean isFileSelected(File file) {
        return selectedFiles.contains(file);
    }

    // =======================================================
    // Uploadable files and folders list
    // =======================================================
    public File[] getCurrentFileList() {
        // listFiles returns null for a folder it cannot list; the caller below replaces that with
        // an empty array.
        return currentFolder == null ? new File[0] : currentFolder.listFiles();
    }

    protected List<File> computeCurrentParentFolderChildren() {
        if (Log.isLoggable(Log.TRACE)) {
            if (currentFolder != null && currentFolder.getPath() != null) {
                Log.trace(TAG_LOG, "Computing children for current parent folder: " + currentFolder.getPath());
            }
        }
        // Compared by reference with ROOT_FOLDER; at the root, the sdCardRoots field itself is
        // returned rather than a new list.
        if (currentFolder == ROOT_FOLDER) {
            return sdCardRoots;
        } else {
            List<File> children = new ArrayList<File>();
            File[] files = getCurrentFileList();
            for (File file : files != null ? files : new File[0]) {
                // Hidden, unreadable and zero-length entries are left out; the filter may then
                // drop an entry by returning null or replace it with another File.
                if (!file.isHidden() && file.canRead() && file.length() != 0) {
                    File filteredFile = filterFile(file);
                    if (filteredFile != null) {
                        // Each entry is inserted at its sorted place, as in an insertion sort. For
                        // example, with [docs/, b.txt], adding folder Apps goes to 0, then a.txt
                        // goes to 2, giving [Apps/, docs/, a.txt, b.txt].
                        int pos = findPosition(filteredFile, children);
                        children.add(pos, filteredFile);
                    }
                }
            }
            return children;
        }
    }

    protected String computeFileName(File file) {
        // Storage card roots are shown by localized names, primary versus secondary, rather than
        // by their folder names.
        if (isSdCardRoot(file)) {
            if (isPrimarySdCardRoot(file)) {
                return localization.getLanguage("files_selective_upload_primary_storage_name");
            } else {
                return localization.getLanguage("files_selective_upload_secondary_storage_name");
            }
        } else {
            return file.getName();
        }
    }

    private String computeCurrentParentFolderPath() {
        return currentFolder.getPath();
    }

    protected String computeEmptyViewText() {
        return localization.getLanguage("file_browser_empty_text_default");
    }

    private int findPosition(File filteredFile, List<File> children) {
        return (filteredFile.isDirectory()) ? findPositionForDirectory(filteredFile, children) : findPositionForFile(
                filteredFile, children);
    }

    private int findPositionForFile(File filteredFile, List<File> children) {
        for (int pos = 0; pos < children.size(); pos++) {
            File f = children.get(pos);
            if (f.isDirectory()) {
                continue;
            }
            // Directories are passed over, so a file always lands after every directory. Names
            // equal ignoring case do not come first, so later entries follow earlier ones.
            if (comesFirst(filteredFile, f)) {
                return pos;
            }
        }
        return children.size();
    }

    private int findPositionForDirectory(File filteredFile, List<File> children) {
        for (int pos = 0; pos < children.size(); pos++) {
            File f = children.get(pos);
            // Reaching the first file means no directory sorts after this one, so the new
            // directory goes just ahead of the files.
            if (!f.isDirectory()) {
                return pos;
            }
            if (comesFirst(filteredFile, f)) {
                return pos;
            }
        }
        return children.size();
    }

    private boolean comesFirst(File filteredFile, File f) {
        String filteredName = filteredFile.getName();
        String otherName = f.getName();
        // compareToIgnoreCase folds case per character, so "apple" sorts before "Banana".
        return filteredName.compareToIgnoreCase(otherName) < 0;
    }

    private File filterFile(File file) {
        if (fileBrowserFilter != null) {
            return fileBrowserFilter.filterFile(file);
        } else {
            return file;
        }
    }

    // =======================================================
    // sdcard check helper methods
    // =======================================================
    private boolean isSdCardRoot(File folder) {
        // Membership uses File.equals, which compares paths rather than instances, unlike isRoot.
        return folder != null && sdCardRoots.contains(folder);
    }

    private boolean isPrimarySdCardRoot(File folder) {
        return folder != null && folder.equals(primarySdCardRoot);
    }

    private boolean isTheOnlySdCardRoot(File folder) {
        // True only when exactly one card root exists and this folder is it.
        return folder != null && sdCardRoots.contains(folder) && sdCardRoots.size() == 1;
    }

    private boolean isRoot(File folder) {
        return folder != null && folder == ROOT_FOLDER;
    }

    // =======================================================
    // Methods to be implemented by a concrete view
    // controller
    // =======================================================

    /**
     * @return the list of children for the current parent folder in the folder tree.
     */
    abstract protected List<File> getCurrentParentFolderChildren();

    /**
     * To implement in order to investigate when a file cannot be selected.
     */
    protected void investigateFileNotSelectable(File file) {
    }

    /**
     * To implement in order to check a file's selectability.
     */
    protected boolean isFileSelectable(File file) {
        return true;
    }

    abstract protected void reloadListView();

    /**
     * To implement in order to refresh files' selection/deselection status on the
     * UI.
     */
    abstract protected void refreshListView();
}
