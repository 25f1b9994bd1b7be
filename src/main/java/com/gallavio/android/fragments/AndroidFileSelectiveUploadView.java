/*
 * Turns the file browser into a selective-upload picker by building a selective-upload controller
 * and adding upload menus. Each time the menu is prepared, item visibility is set from the
 * controller's selection state.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import be.basecompany.basecloud.R;

import com.gallavio.android.controller.AndroidFileBrowserViewController;
import com.gallavio.android.controller.AndroidFileSelectiveUploadViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.ui.view.SelectiveUploadView;

/**
 * Android UI implementation for the corresponding
 * {@link FileBrowserView} it serves.
 */
public class AndroidFileSelectiveUploadView extends AndroidFileBrowserView 
        implements SelectiveUploadView {
    
    // ---------------------------------------------- Protected/Package/Private Methods
    
    /**
     * Android lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's options menu callbacks are not invoked.
        this.setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_selectiveupload_source, menu);
        // Both menu resources are inflated into the same menu, so their items sit side by side.
        inflater.inflate(R.menu.menu_selectiveupload_source_actionmode, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // This cast holds because the factory override below always builds this controller type.
        AndroidFileSelectiveUploadViewController controller = (AndroidFileSelectiveUploadViewController)getFileBrowserViewController();

        MenuItem selectAllMenuItem = menu.findItem(R.id.menuid_multiselect_selectall);
        if(selectAllMenuItem != null) {
            // When selection is available, exactly one of select-all and select-none is shown,
            // depending on isSelectAllVisible. When it is not available, neither is shown.
            boolean selectAllVisible = controller.isSelectAllAvailable() && controller.isSelectAllVisible();
            selectAllMenuItem.setVisible(selectAllVisible);
        }
        MenuItem selectNoneMenuItem = menu.findItem(R.id.menuid_multiselect_selectnone);
        if(selectNoneMenuItem != null) {
            boolean selectNoneVisible = controller.isSelectAllAvailable() && !controller.isSelectAllVisible();
            selectNoneMenuItem.setVisible(selectNoneVisible);
        }

        MenuItem uploadItem = menu.findItem(R.id.menuid_selectiveupload_upload);
        if(uploadItem!=null) {
                // The upload item is shown only while at least one item is selected.
                uploadItem.setVisible(controller.getSelectedItemsCount()!=0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected AndroidFileBrowserViewController createFileBrowserViewController(Controller controller) {
        // The base onCreate calls this, so the selective-upload controller exists before this
        // class's onCreate body runs.
        return new AndroidFileSelectiveUploadViewController(this, controller);
    }

    @Override
    public SelectiveUploadViewController getController() {
        return (AndroidFileSelectiveUploadViewController)getFileBrowserViewController();
    }

}
