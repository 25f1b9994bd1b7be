/*
 * Displays a folder's contents as a list with a path label and an empty-folder text. A controller
 * built in onCreate does the work. Subclasses replace it through createFileBrowserViewController
 * and reach it through getFileBrowserViewController. The view-side setters ignore calls made while
 * the views don't exist. An adapter set early is stored and applied once the list is inflated.
 * Item clicks and back presses go to the controller.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.controller.AndroidFileBrowserViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.view.FileBrowserView;

import java.io.File;

/**
 * Android UI implementation for the corresponding
 * {@link FileBrowserView} it serves.
 */
public class AndroidFileBrowserView extends BasicFragment 
        implements FileBrowserView {
    
    // ---------------------------------------------------------- Private Members
    private AndroidFileBrowserViewController fileBrowserViewController;
    /**
     * The view fields are null until onCreateView runs, and the setters check for that.
     */
    private TextView pathTextView;
    private TextView emptyTextView;
    private ListView listView;
    /**
     * Kept apart from the list view so an adapter set before the view exists is applied later.
     */
    private ListAdapter listAdapter;
    
    // ---------------------------------------------- Protected/Package/Private Methods

    /**
     * Android lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so onCreate does not run again
        // and the controller and adapter survive while the views are rebuilt.
        setRetainInstance(true);

        // Init the file browser view controller
        AppInitializer appInitializer = AppInitializer.i(getContainerActivity());
        Controller controller = appInitializer.getController();
        // This factory call runs inside the base onCreate, so a subclass override takes effect
        // before that subclass's own onCreate body runs.
        fileBrowserViewController = createFileBrowserViewController(controller);
    }
    
    /**
     * Android lifecycle
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View vFileBrowser = inflater.inflate(R.layout.frafilebrowser, container, false);
        
        pathTextView = (TextView) vFileBrowser.findViewById(R.id.frafilebrowser_path);
        emptyTextView = (TextView) vFileBrowser.findViewById(R.id.frafilebrowser_emptyview);
        listView = (ListView) vFileBrowser.findViewById(R.id.frafilebrowser_list);
        // The list shows the empty text view whenever its adapter is empty or null.
        listView.setEmptyView(emptyTextView);

        // The controller itself is the item click listener.
        listView.setOnItemClickListener(fileBrowserViewController);
        // Applies whichever adapter was stored earlier, which may still be null.
        listView.setAdapter(listAdapter);

        // init runs only after the views and the click listener are in place.
        fileBrowserViewController.init();

        return vFileBrowser;
    }

    protected AndroidFileBrowserViewController createFileBrowserViewController(Controller controller) {
        return new AndroidFileBrowserViewController(this, controller);
    }

    public AndroidFileBrowserViewController getFileBrowserViewController() {
        return fileBrowserViewController;
    }

    // ------------------------------------- Implementation of FileBrowserView

    /**
     * Set the file browser path
     */
    public void setPath(String s) {
        if (pathTextView != null) pathTextView.setText(s);
    }

    /**
     * Set the text viewed when the current folder is empty
     */
    public void setEmptyViewText(String s) {
        if (emptyTextView != null) emptyTextView.setText(s);
    }

    /**
     * Get the current folder
     */
    public File getCurrentFolder() {
        // Returns null when no controller exists.
        return fileBrowserViewController != null ? fileBrowserViewController.getCurrentFolder() : null;
    }

    /**
     * Set the list adapter to provide the view
     */
    public void setListAdapter(ListAdapter adapter) {
        // The adapter is stored even without a list view, so the next onCreateView applies it.
        this.listAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public boolean onBackPressed() {
        // Returns false when no controller exists, leaving the back press to the caller.
        return fileBrowserViewController != null && fileBrowserViewController.onBackPressed();
    }

}
