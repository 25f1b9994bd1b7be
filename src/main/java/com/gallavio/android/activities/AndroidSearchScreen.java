package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.ActivityName;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.android.activities.view.DelayedOnQueryTextListener;
import com.gallavio.android.fragments.SearchSuggestionFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FilterController;
import com.gallavio.client.controller.SearchScreenController;
import com.gallavio.client.controller.SuggestionResultEntry;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SearchScreen;
import com.gallavio.client.ui.Widget;
import com.gallavio.searchsuggestion.IconIdResolver;
import com.gallavio.searchsuggestion.LabelSearchRepositorySupplier;
import com.gallavio.searchsuggestion.LabelSearchSuggestionResult;
import com.gallavio.util.RXUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of a source (SEARCH_SCREEN_GALLERY_ID, SEARCH_SCREEN_FILES_ID): a search field in the
 * toolbar whose text goes to the SearchScreenController, the suggestions (SearchSuggestionFragment:
 * faces, places, scenes, types) while the field is empty, and the source's grid, filtered by the
 * text, once something is typed, under the labels whose names match it (a tap opens the label).
 * The source comes in the REFRESHABLE_PLUGIN_ID_PARAM extra.
 */
public class AndroidSearchScreen extends ScreenBasicFragmentActivity implements SearchScreen {

    private static final String SUGGESTION_FRAGMENT_TAG = SearchSuggestionFragment.class.getSimpleName();
    private static final String RESULT_FRAGMENT_TAG = "SEARCH_RESULT";

    private SearchScreenController searchScreenController;
    private SearchView searchView;
    private int pluginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actsearch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        pluginId = extras.getInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM);

        searchView = findViewById(R.id.search_view);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new DelayedOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchScreenController.handleSearchStringChanged(query);
                updateLabelSuggestions(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchScreenController.handleSearchStringChanged(newText);
                updateLabelSuggestions(newText);
                return true;
            }
        }));

        // On recreation the fragment manager restores the suggestions itself
        if (getSupportFragmentManager().findFragmentByTag(SUGGESTION_FRAGMENT_TAG) == null) {
            // it reads the source and FACE_RECOGNITION_SHOW_DIALOG from its arguments
            SearchSuggestionFragment suggestions = new SearchSuggestionFragment();
            suggestions.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_suggestion_container, suggestions, SUGGESTION_FRAGMENT_TAG)
                    .commit();
        }

        searchScreenController = new SearchScreenController(this, pluginId,
                Controller.getInstance().getDisplayManager(), Controller.getInstance().getLabels());
        searchScreenController.init();
    }

    private void updateLabelSuggestions(String text) {
        String labelType = searchScreenController.getRefreshablePlugin().getLabelType();
        cd().add(Single.fromCallable(() -> text.isEmpty() ? new ArrayList<SuggestionResultEntry>() : findLabels(text, labelType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLabelSuggestions, RXUtils.LOG_ERROR));
    }

    private List<SuggestionResultEntry> findLabels(String text, String labelType) {
        List<SuggestionResultEntry> entries = new ArrayList<>();
        for (LabelSearchSuggestionResult result : new LabelSearchRepositorySupplier().get().searchString(text, labelType, 50)) {
            entries.add(new LabelSuggestion(result));
        }
        return entries;
    }

    private void showLabelSuggestions(List<SuggestionResultEntry> entries) {
        ViewGroup list = findViewById(R.id.search_label_suggestions);
        list.removeAllViews();
        for (SuggestionResultEntry entry : entries) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.lay_label_suggestion_row, list, false);
            row.setText(entry.getName());
            row.setCompoundDrawablesWithIntrinsicBounds(((LabelSuggestion) entry).iconId, 0, 0, 0);
            row.setOnClickListener(v -> searchScreenController.viewLabelRequest(entry.getId()));
            list.addView(row);
        }
        list.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** A label whose name matches the typed text, with the icon of its origin. */
    private static class LabelSuggestion implements SuggestionResultEntry {
        private final LabelSearchSuggestionResult result;
        private final int iconId;

        LabelSuggestion(LabelSearchSuggestionResult result) {
            this.result = result;
            this.iconId = new IconIdResolver().getIconId(result.getOrigin());
        }

        @Override
        public String getName() {
            return result.getTitle();
        }

        @Override
        public Long getId() {
            return result.getId();
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return pluginId == RefreshablePluginManager.FILES_ID ? Controller.ScreenID.SEARCH_SCREEN_FILES_ID : Controller.ScreenID.SEARCH_SCREEN_GALLERY_ID;
    }

    @Override
    public void showSuggestionPage(boolean show) {
        findViewById(R.id.search_suggestion_container).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_result_container).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Added at once: the controller asks the widget for its grid controller right after this, which
     * the grid creates when the fragment is created.
     */
    @Override
    public void setResultWidget(Widget widget) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_result_container, (Fragment) widget, RESULT_FRAGMENT_TAG)
                .commitNow();
    }

    @Override
    public void setSearchHint(String hint) {
        searchView.setQueryHint(hint);
    }

    @Override
    public void setFilterController(FilterController filterController) {
        searchScreenController.setFilterController(filterController);
    }

    @Override
    public void reportNewState(SearchScreenController.SearchScreenState searchScreenState) {
        Analytics.monitor.onActivityResumed(this,
                searchScreenState == SearchScreenController.SearchScreenState.SUGGESTION_PAGE
                        ? ActivityName.SearchScreen : ActivityName.SearchResultScreen, null);
    }

    @Override
    public void reportNewSearchQuery(String query, ExtraValue source) {
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.TEXT, query);
        if (source != null) {
            extras.put(ExtraKey.ITEM, source);
        }
        Analytics.monitor.sendEvent(Event.SEARCH, extras);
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
