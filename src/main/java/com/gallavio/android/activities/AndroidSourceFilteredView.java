package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SourceFilteredViewController;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.client.ui.view.RefreshablePluginView;
import com.gallavio.util.Log;

/**
 * Shows the detailed view of one source restricted by the filters passed in the extras (the
 * SourceFilteredView keys: _sourceId, _label, _service, _mediaType, _extensions, ...). The source
 * view is the plugin's own detailed widget, given the filters as AndroidFullSourceView arguments.
 */
public class AndroidSourceFilteredView extends ScreenBasicFragmentActivity implements SourceFilteredView {

    private static final String TAG_LOG = AndroidSourceFilteredView.class.getSimpleName();
    private static final String FULL_VIEW_TAG = "SOURCE_FILTERED_FULL_VIEW";

    protected Controller controller;
    protected RefreshablePlugin refreshablePlugin;
    /** The id of the label the view is filtered on, null when it is not filtered on a label. */
    protected Long labelFilter;
    private SourceFilteredViewController viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = Controller.getInstance();
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        refreshablePlugin = controller.getRefreshablePluginManager().getRefreshablePlugin(extras.getInt(REFRSHABLE_PLUGIN_ID));
        if (extras.containsKey(LABEL_FILTER)) {
            labelFilter = extras.getLong(LABEL_FILTER);
        }

        setContentView(getSourceFilteredViewResorce());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewController = createViewController();
        viewController.onCreate();

        if (getSupportFragmentManager().findFragmentByTag(FULL_VIEW_TAG) == null) {
            Object widget = refreshablePlugin.createSourceDetailedWidget();
            if (!(widget instanceof Fragment)) {
                Log.error(TAG_LOG, "No source view for plugin " + refreshablePlugin.getId());
                return;
            }
            Fragment fullView = (Fragment) widget;
            fullView.setArguments(toFullViewArguments(extras));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fullView, FULL_VIEW_TAG)
                    .commit();
        }
    }

    /**
     * Turns the SourceFilteredView filter extras into the arguments AndroidFullSourceView reads.
     */
    private Bundle toFullViewArguments(Bundle extras) {
        Bundle args = new Bundle();
        if (labelFilter != null) {
            args.putLong(AndroidFullSourceView.EXTRA_FILTER_BY_LABEL, labelFilter);
        }
        if (extras.getBoolean(MAGIC_FOLDER_FILTER, false)) {
            args.putBoolean(AndroidFullSourceView.EXTRA_FILTER_BY_MAGIC_FOLDER, true);
        }
        if (extras.containsKey(SERVICE_FILTER)) {
            args.putString(AndroidFullSourceView.EXTRA_FILTER_BY_SERVICE, extras.getString(SERVICE_FILTER));
        }
        if (extras.containsKey(MEDIA_TYPE_FILTER)) {
            args.putString(AndroidFullSourceView.EXTRA_FILTER_BY_MEDIA_TYPE, extras.getString(MEDIA_TYPE_FILTER));
        }
        if (extras.containsKey(EXTENSION_FILTER)) {
            args.putSerializable(AndroidFullSourceView.FILTER_BY_EXTENSION, extras.getSerializable(EXTENSION_FILTER));
        }
        if (extras.getBoolean(FAVORITE_FILTER, false)) {
            args.putBoolean(AndroidFullSourceView.EXTRA_FILTER_BY_FAVORITE, true);
        }
        if (extras.getBoolean(SHARED_FILTER, false)) {
            args.putBoolean(AndroidFullSourceView.EXTRA_FILTER_BY_SHARED, true);
        }
        if (extras.containsKey(ARTIST_FILTER)) {
            args.putString(AndroidFullSourceView.EXTRA_FILTER_BY_ARTIST, extras.getString(ARTIST_FILTER));
        }
        if (extras.containsKey(DATE_RANGE_FILTER)) {
            args.putSerializable(AndroidFullSourceView.EXTRA_FILTER_BY_DATERANGE, extras.getSerializable(DATE_RANGE_FILTER));
        }
        return args;
    }

    protected int getSourceFilteredViewResorce() {
        return R.layout.actsourcepager;
    }

    protected SourceFilteredViewController createViewController() {
        return new SourceFilteredViewController(controller, this, refreshablePlugin);
    }

    protected SourceFilteredViewController getViewController() {
        return viewController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewController.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FullSourceView getCurrentFullSourceVIew() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FULL_VIEW_TAG);
        return fragment instanceof FullSourceView ? (FullSourceView) fragment : null;
    }

    @Override
    public RefreshablePluginView getCurrentRefreshableView() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FULL_VIEW_TAG);
        return fragment instanceof RefreshablePluginView ? (RefreshablePluginView) fragment : null;
    }

    @Override
    public void reloadOptionsMenu() {
        runOnUiThread(this::invalidateOptionsMenu);
    }

    @Override
    public void onAllItemsRemovedFromArtist() {
        viewController.onAllItemsRemovedFromArtist();
    }

    @Override
    public void onAllItemsRemovedFromLabel() {
        viewController.onAllItemsRemovedFromLabel();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID;
    }
}
