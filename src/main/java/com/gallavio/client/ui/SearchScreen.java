/*
 * Search UI contract. It toggles the suggestion page and sets a result widget, hint text and
 * FilterController. It is told of new search states and of queries along with their ExtraValue
 * source.
 */
package com.gallavio.client.ui;

import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.client.controller.FilterController;
import com.gallavio.client.controller.SearchScreenController;

public interface SearchScreen {

    void showSuggestionPage(boolean show);

    void setResultWidget(Widget widget);

    void setSearchHint(String hint);

    void setFilterController(FilterController filterController);

    void reportNewState(SearchScreenController.SearchScreenState searchScreenState);

    void reportNewSearchQuery(String query, ExtraValue source);

}
