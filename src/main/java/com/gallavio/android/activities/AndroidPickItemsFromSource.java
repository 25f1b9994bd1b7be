package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.ThumbnailsGridView;

import java.io.Serializable;
import java.util.Collection;

/**
 * Lets the user pick items of a source (extra REQUEST_REFRESHABLE_PLUGIN_ID, set up by the
 * Config in REQUEST_CONFIG): the source view in multi selection and a done action. The result
 * holds the picked item ids (RESULT_ITEM_IDS) and the source id.
 */
public class AndroidPickItemsFromSource extends ScreenBasicFragmentActivity {

    public static final String REQUEST_REFRESHABLE_PLUGIN_ID = "REQUEST_REFRESHABLE_PLUGIN_ID";
    public static final String REQUEST_CONFIG = "REQUEST_CONFIG";
    public static final String RESULT_ITEM_IDS = "RESULT_ITEM_IDS";

    private static final String SOURCE_FRAGMENT_TAG = "PICK_SOURCE_VIEW";
    private static final int MENU_DONE = 1;

    /**
     * Gives the title of the page from the number of items picked.
     */
    public interface PageTitleSupplier extends Serializable {
        String getTitle(int selectedItemsCount);
    }

    /**
     * How the picking goes.
     */
    public static class Config implements Serializable {
        /** The label of the done action. */
        public String doneActionMessage;
        /** Only one item can be picked. */
        public boolean isSingleItem = false;
        /** The title of the page, if any. */
        public PageTitleSupplier pageTitleSupplier;
        /** Only the items of this label are offered, if set. */
        public Long labelFilter;
    }

    private Config config;
    private int pluginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginId = getIntent().getIntExtra(REQUEST_REFRESHABLE_PLUGIN_ID, -1);
        config = (Config) getIntent().getSerializableExtra(REQUEST_CONFIG);
        if (config == null) {
            config = new Config();
        }

        // The container has a fixed id, so the fragment restored after a recreation finds it again
        setContentView(R.layout.actfragmenthost);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (config.pageTitleSupplier != null) {
                getSupportActionBar().setTitle(config.pageTitleSupplier.getTitle(0));
            }
        }

        if (getSupportFragmentManager().findFragmentByTag(SOURCE_FRAGMENT_TAG) == null) {
            RefreshablePlugin plugin = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(pluginId);
            if (plugin == null) {
                finish();
                return;
            }
            Fragment sourceView = (Fragment) plugin.createSourceDetailedWidget();
            if (config.labelFilter != null) {
                Bundle args = sourceView.getArguments() != null ? sourceView.getArguments() : new Bundle();
                args.putLong(AndroidFullSourceView.EXTRA_FILTER_BY_LABEL, config.labelFilter);
                sourceView.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list, sourceView, SOURCE_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        ThumbnailsGridViewController gridController = getGridController();
        if (gridController != null) {
            gridController.setSingleItemSelected(config.isSingleItem);
            gridController.setMultiSelectEnabled(true);
        }
    }

    private ThumbnailsGridViewController getGridController() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SOURCE_FRAGMENT_TAG);
        return fragment instanceof ThumbnailsGridView ? ((ThumbnailsGridView) fragment).getController() : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneAction(menu);
        return true;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // The multi selection's bar opens over the action bar, so it holds the done action too
        addDoneAction(mode.getMenu()).setOnMenuItemClickListener(item -> {
            returnPickedItems();
            return true;
        });
    }

    private MenuItem addDoneAction(Menu menu) {
        String done = config.doneActionMessage != null ? config.doneActionMessage
                : Controller.getInstance().getLocalization().getLanguage("dialog_ok");
        MenuItem item = menu.add(Menu.NONE, MENU_DONE, Menu.NONE, done);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (item.getItemId() == MENU_DONE) {
            returnPickedItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void returnPickedItems() {
        ThumbnailsGridViewController gridController = getGridController();
        Collection<Long> selected = gridController != null ? gridController.getSelectedItemsIds() : null;
        long[] ids = new long[selected != null ? selected.size() : 0];
        if (selected != null) {
            int i = 0;
            for (Long id : selected) {
                ids[i++] = id;
            }
        }
        Intent data = new Intent();
        data.putExtra(RESULT_ITEM_IDS, ids);
        data.putExtra(REQUEST_REFRESHABLE_PLUGIN_ID, pluginId);
        setResult(ids.length > 0 ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.PICK_ITEMS_FROM_SOURCE_SCREEN_ID;
    }
}
