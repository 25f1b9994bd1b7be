package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.controller.Controller;

/**
 * A screen that shows one source in its pager (AndroidSourcePagerView: its items and its sets).
 * Layout actsourcepager: toolbar, tablayout and fragment_container.
 */
public abstract class SourcePagerScreen extends ScreenBasicFragmentActivity {

    private static final String PAGER_FRAGMENT_TAG = AndroidSourcePagerView.class.getSimpleName();

    protected abstract int getSourcePluginId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actsourcepager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            RefreshablePlugin plugin = Controller.getInstance().getRefreshablePluginManager()
                    .getRefreshablePlugin(getSourcePluginId());
            if (plugin != null) {
                getSupportActionBar().setTitle(Controller.getInstance().getLocalization()
                        .getLanguageWithSource("source_title", plugin.getTag()));
            }
        }

        // On recreation the fragment manager restores the pager itself
        if (getSupportFragmentManager().findFragmentByTag(PAGER_FRAGMENT_TAG) == null) {
            AndroidSourcePagerView pager = createPager();
            Bundle args = new Bundle();
            args.putInt("REFRESHABLE_PLUGIN_ID_PARAM", getSourcePluginId());
            pager.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, pager, PAGER_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The pager of the source; a source with its own pager (the family hub) overrides it.
     */
    protected AndroidSourcePagerView createPager() {
        return new AndroidSourcePagerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
