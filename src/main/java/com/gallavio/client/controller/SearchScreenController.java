/*
 * Connects a search screen to one source's refreshable plugin. Setup builds the search hint from
 * the plugin label, puts the plugin's detailed widget on the screen as the result area and hands
 * the screen that widget's grid controller. After setup, each change to the search text is sent to
 * the filter controller, if one was set, and switches the screen between its suggestion page and
 * its in-search page. A label id can also be opened through the display manager.
 */
package com.gallavio.client.controller;

import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SearchScreen;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;

public class SearchScreenController {

    private FilterController filterController;
    private SearchScreenState state;

    private ThumbnailsGridViewController thumbnailsGridViewController;

    private SearchScreen searchScreen;
    private final DisplayManager displayManager;
    private final RefreshablePlugin refreshablePlugin;
    private final Labels labels;

    /**
     * The plugin is looked up once, by the source id. Every later hint, result widget and
     * analytics tag comes from that plugin.
     */
    public SearchScreenController(SearchScreen searchScreen, int source, DisplayManager displayManager, Labels labels) {
        this.searchScreen = searchScreen;
        this.displayManager = displayManager;
        this.refreshablePlugin = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(source);
        this.labels = labels;
    }

    /**
     * The order matters: addSourceView assigns thumbnailsGridViewController, and
     * setupFilterController reads it, so swapping them would pass null to the screen. The starting
     * state is assigned directly, so applyNewState does not run for it.
     */
    public void init() {
        updateSearchScreenHint();
        addSourceView();
        setupFilterController();
        state = SearchScreenState.SUGGESTION_PAGE;
    }

    public void viewLabelRequest(Long labelId) {
        Label label = labels.getLabel(labelId);
        // An unknown id is ignored and nothing is shown.
        if (label == null) return;

        displayManager.showLabel(label);
    }

    /**
     * Only a real change reaches the screen, so typing more text while already searching sends no
     * repeated page switches.
     */
    private void updateState(SearchScreenState state) {
        if (this.state != state) {
            this.state = state;
            applyNewState(this.state);
        }
    }

    private void applyNewState(SearchScreenState state) {
        // The screen is told about the new state before the page visibility changes.
        searchScreen.reportNewState(state);

        switch (state) {
            case IN_SEARCH_PAGE:
                searchScreen.showSuggestionPage(false);
                break;
            case SUGGESTION_PAGE:
                searchScreen.showSuggestionPage(true);
                break;
            default:
                break;
        }
    }

    private void setupFilterController() {
        // The screen receives the grid controller, not the filterController field. That field is
        // set on its own through setFilterController.
        searchScreen.setFilterController(thumbnailsGridViewController);
    }

    private void addSourceView() {
        Widget view = getRefreshablePlugin().createSourceDetailedWidget();
        searchScreen.setResultWidget(view);
        // The cast needs the plugin's widget to be a ThumbnailsGridView; any other widget type
        // throws ClassCastException here.
        thumbnailsGridViewController = ((ThumbnailsGridView) view).getController();
    }

    private void updateSearchScreenHint() {
        // Every "${SOURCE}" in the localized text is replaced by the plugin label.
        String hint = Controller.getInstance().getLocalization().getLanguage("search_hint")
                .replace("${SOURCE}", getRefreshablePlugin().getLabel());
        searchScreen.setSearchHint(hint);
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    public void handleSearchStringChanged(String newSearchString) {
        updateFilter(newSearchString);
        updateSuggestionPage(newSearchString);
    }

    private void updateSuggestionPage(String newSearchString) {
        // Only the empty string returns to the suggestion page. Any other text, including null,
        // selects the in-search page.
        updateState("".equals(newSearchString) ? SearchScreenState.SUGGESTION_PAGE : SearchScreenState.IN_SEARCH_PAGE);
    }

    private void updateFilter(String newSearchString) {
        // Without a filter controller, the query is neither filtered nor reported to analytics.
        if (filterController != null) {
            filterController.filter(newSearchString);

            searchScreen.reportNewSearchQuery(newSearchString, AnalyticsUtils.Companion.getSourceNameExtraValue(refreshablePlugin.getTag()));
        }
    }

    public void setFilterController(FilterController filterController) {
        this.filterController = filterController;
    }

    public enum SearchScreenState {
        SUGGESTION_PAGE,
        IN_SEARCH_PAGE;
    }

}
