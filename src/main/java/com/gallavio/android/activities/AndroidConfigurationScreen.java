/*
 * Builds the configuration list from ConfigurationScreenController's entries stream and renders
 * each emission with a new ConfigurationPageEntryAdapter on the main thread. The controller is
 * given a callback that opens URLs in the web view screen, along with the WhatsApp entry provider,
 * the features helper and the user feature repository. The subscription lives in a
 * CompositeDisposable that is cleared when the activity is destroyed. The toolbar's home arrow
 * behaves like the back key.
 */
package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.adapter.ConfigurationPageEntryAdapter;
import com.gallavio.client.controller.ConfigurationScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.RXUtils;

import java.util.Hashtable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The configuration page (from the side menu of the home screen): the entries that
 * ConfigurationScreenController allows (contacts, phone backups, settings, help, privacy, about),
 * each opening its screen.
 */
public class AndroidConfigurationScreen extends ScreenBasicFragmentActivity {

    /**
     * Holds the entries subscription so onDestroy can dispose of it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actconfiguration);
        final RecyclerView list = findViewById(R.id.configuration_entries);
        // The RecyclerView needs a layout manager before any adapter can lay out rows; this one
        // gives a vertical list.
        list.setLayoutManager(new LinearLayoutManager(this));
        // The support action bar can be null when the theme has none. In that case the up arrow
        // and the localized title are simply skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Controller.getInstance().getLocalization().getLanguage("menu_configuration"));
        }
        // The privacy page opens in the web view screen, as the help page does
        ConfigurationScreenController screenController = new ConfigurationScreenController(
                (url, title) -> {
                    // The URL and the title travel as string extras under the names the web view
                    // screen reads.
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("PARAM_URL", url);
                    params.put("PARAM_TITLE", title);
                    Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.WEB_VIEW_SCREEN_ID, params);
                },
                CompositionRoot.getWhatsAppConfigurationPageEntryProvider(this),
                CompositionRoot.getFeaturesHelper(),
                CompositionRoot.getUserFeatureRepository());
        // Each emitted entries list replaces the adapter. Errors go to RXUtils.LOG_ERROR, which
        // leaves the list as it was.
        disposables.add(screenController.getEntriesObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> list.setAdapter(new ConfigurationPageEntryAdapter(entries)), RXUtils.LOG_ERROR));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes of the subscription so that no late emission sets an adapter on a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back key and reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.CONFIGURATION_SCREEN_ID;
    }
}
