/*
 * Drives a tab pager for one refreshable plugin. It has an all-items tab and a labels tab, plus an
 * artists tab only when the plugin id equals MUSIC_ID. Pages and titles are chosen by the position
 * constants, and each title is a localization key combined with the plugin tag. Selecting a tab
 * resumes it through the base class, except for the labels tab. Back presses go to the widget at
 * the given index when it is a full-source view.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.FullSourceView;

public class SourcePagerViewController extends AbstractSourcePagerViewController {
    public static final String TAG_LOG = "SourcePagerViewController";
    public static final int TAB_ALL = 0;
    public static final int TAB_LABELS = 1;
    public static final int TAB_ARTISTS = 2;

    public SourcePagerViewController(RefreshablePlugin refreshablePlugin, Controller controller) {
        super(refreshablePlugin, controller.getLocalization());
    }

    @Override
    public int getItemsCount() {
        // plugin id 512 also gets the artists tab
        return refreshablePlugin != null && refreshablePlugin.getId() == RefreshablePluginManager.MUSIC_ID ? 3 : 2;
    }

    @Override
    public Object createPageAtPosition(int position) {
        // Positions outside 0 to 2 yield null; position 2 is only requested when the count is 3.
        switch (position) {
            case TAB_ALL:
                return createAllTabView();
            case TAB_LABELS:
                return createLabelsTabView();
            case TAB_ARTISTS:
                return createArtistsTabView();
            default:
                return null;
        }
    }

    @Override
    public String getPageTitleAtPosition(int position) {
        switch (position) {
            case TAB_ALL:
                return localization.getLanguageWithSource("sourcepagerview_all", refreshablePlugin.getTag());
            case TAB_LABELS:
                return localization.getLanguageWithSource("sourcepagerview_labels", refreshablePlugin.getTag());
            case TAB_ARTISTS:
                return localization.getLanguageWithSource("sourcepagerview_artists", refreshablePlugin.getTag());
            default:
                return null;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The labels tab is never resumed on selection; for example, selecting 1 does nothing,
        // while 0 or 2 resume that tab.
        if (position != TAB_LABELS) {
            resumeTabAtPosition(position);
        }
    }

    private Object createAllTabView() {
        return refreshablePlugin.createSourceDetailedWidget();
    }

    private Object createLabelsTabView() {
        return refreshablePlugin.createSourceLabelsView();
    }

    private Object createArtistsTabView() {
        return refreshablePlugin.createArtistsWidget();
    }

    @Override
    public ThumbnailsGridView getAllTabView() {
        return getTabViewAt(TAB_ALL);
    }

    @Override
    public boolean onBackPressed(int index) {
        Widget currentView = getWidgetAt(index);
        // Only full-source views can handle back; any other widget returns false so the caller
        // handles it.
        if (currentView instanceof FullSourceView) {
            return ((FullSourceView) currentView).onBackPressed();
        }
        return false;
    }

    @Override
    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    @Override
    public int[] getItemWithSearch() {
        // Always a one-element array holding 0, the all-items tab position.
        return new int[]{0};
    }

    @Override
    public int getTotalElementCount() {
        // Returns 0 when the all-items tab is not a full-source view; otherwise returns the
        // metadata size reported by that view's controller.
        ThumbnailsGridView fullSourceScreen = getAllTabView();
        if (fullSourceScreen instanceof FullSourceView) {
            return ((FullSourceView) fullSourceScreen).getController().getMetadataSize();
        }
        return 0;
    }

    @Override
    public int getInitialItem() {
        return TAB_ALL;
    }
}
