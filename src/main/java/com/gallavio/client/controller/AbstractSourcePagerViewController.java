package com.gallavio.client.controller;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSourcePagerViewController {

    public static final String BUNDLE_KEY_TAB = "tab_identifier";

    /**
     * Store references to sub views contained by each page of the pager, indexed by position
     */
    protected final Map<Integer, Object> mPageReferences = new HashMap<Integer, Object>();

    protected RefreshablePlugin refreshablePlugin;
    protected Localization localization;

    public AbstractSourcePagerViewController(RefreshablePlugin refreshablePlugin, Localization localization) {
        this.refreshablePlugin = refreshablePlugin;
        this.localization = localization;
    }

    public abstract int getTotalElementCount();
    public abstract int getItemsCount();
    public abstract int getInitialItem();

    /**
     * @return a set with the indexes of the tabs that need the search box
     */
    public abstract int[] getItemWithSearch();

    public abstract String getPageTitleAtPosition(int position);
    public abstract boolean onBackPressed(int position);

    public abstract ThumbnailsGridView getAllTabView();
    public abstract Object createPageAtPosition(int position);

    /**
     * Stores a reference to the sub view contained by given page with given position.
     */
    public void setPageAtPosition(int position, Object page) {
        mPageReferences.put(position, page);
    }

    public void updateTabRecyclerView() {
        for(Object page : mPageReferences.values()){
            // Only grid pages get their recycler view refreshed; other page types are skipped.
            if( page instanceof ThumbnailsGridView){
                ((ThumbnailsGridView)page).updateRecyclerView();
            }
        }
    }

    /**
     * Positions with no stored page, or whose page is not a Widget, are ignored.
     */
    public void resumeTabAtPosition(final int position) {
        Widget page = getWidgetAt(position);
        if(page instanceof Widget) {
            page.resume();
        }
    }

    /**
     * @return the view contained by the page corresponding to given position, if any. Null
     * otherwise.
     */
    public ThumbnailsGridView getTabViewAt(int position) {
        Widget tabView = getWidgetAt(position);

        if(tabView instanceof ThumbnailsGridView) {
            return (ThumbnailsGridView) tabView;
        }
        return null;
    }

    /**
     * Returns null both for a position with no page and for a page that is not a Widget.
     */
    public Widget getWidgetAt(int position) {
        Object object = mPageReferences.get(position);

        if(object instanceof Widget) {
            return (Widget) object;
        }

        return null;
    }

    public abstract void onPageSelected(int position);

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

}
