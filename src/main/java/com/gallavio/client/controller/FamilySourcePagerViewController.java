/*
 * Supplies the three pages of the family source pager (gallery, docs and members), each built by
 * the FamilyPlugin, along with their titles and per-tab back handling. On construction it
 * registers a MetadataTableEventHandler for both metadata bus message types, forwarding changes to
 * the given MetadataChangeListener. The same handler instance is later passed to
 * unregisterBusListener, so registration must come first. Element counts come from the plugin's
 * metadata table.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.util.bus.BusService;

import java.io.IOException;

public class FamilySourcePagerViewController extends AbstractSourcePagerViewController {

    /**
     * Tab positions run consecutively from 0, matching the count of 3 in getItemsCount and the
     * switches in createPageAtPosition and getPageTitleAtPosition.
     */
    private static final int GALLERY_TAB = 0;
    private static final int DOCS_TAB = GALLERY_TAB + 1;
    private static final int MEMBERS_TAB = GALLERY_TAB + 2;
    /**
     * Starts at -1 until a page is created or shown.
     */
    private int lastPosition = -1;

    private final FamilyPlugin mFamilyPlugin;
    private final MetadataChangeListener metadataChangeListener;
    private MetadataTableEventHandler metadataTableEventHandler;

    public FamilySourcePagerViewController(final RefreshablePlugin plugin,
                                          final Controller controller,
                                          final MetadataChangeListener metadataChangeListener) {
        super(plugin, controller.getLocalization());
        // The cast requires the plugin to be a FamilyPlugin; any other RefreshablePlugin fails
        // here with a ClassCastException.
        this.mFamilyPlugin = (FamilyPlugin) plugin;
        this.metadataChangeListener = metadataChangeListener;
        // Registers on the bus from the constructor; the owner calls unregisterBusListener when it
        // is done with this instance.
        registerBusListener();
    }

    protected void registerBusListener() {
        // The handler watches the plugin's metadata table and reports changes to the listener
        // supplied to the constructor.
        metadataTableEventHandler = new MetadataTableEventHandler(mFamilyPlugin.getMetadataTable(), mFamilyPlugin);
        metadataTableEventHandler.setListener(metadataChangeListener);
        BusService.registerMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.registerMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
    }

    public void unregisterBusListener() {
        // Removes the exact handler stored by registerBusListener from both message types it was
        // registered for.
        BusService.unregisterMessageHandler(MetadataBusMessage.class, metadataTableEventHandler);
        BusService.unregisterMessageHandler(MetadataMultipleOperationsBusMessage.class, metadataTableEventHandler);
    }

    @Override
    public final int getItemsCount() {
        return 3;
    }

    @Override
    public int getInitialItem() {
        return 0;
    }

    @Override
    public Object createPageAtPosition(int position) {
        // Remembered as the most recently created or requested page.
        lastPosition = position;
        switch (position) {
            case GALLERY_TAB:
                return createGalleryTabView();
            case DOCS_TAB:
                return createDocsTabView();
            case MEMBERS_TAB:
                return createMembersTabView();
            default:
                // Positions outside the three tabs yield no page.
                return null;
        }
    }

    @Override
    public void onPageSelected(int position) {
        resumeTabAtPosition(position);
    }

    private Object createGalleryTabView() {
        return mFamilyPlugin.createGalleryDetailedWidget();
    }

    private Object createDocsTabView() {
        return mFamilyPlugin.createDocsDetailedWidget();
    }

    private Object createMembersTabView() {
        return mFamilyPlugin.createMembersDetailedWidget();
    }

    /**
     * Maps the gallery and docs tabs to fixed plugin ids; the members tab and any other index get
     * -1.
     */
    public int getRefreshablePluginIdForCurrentTab(int index) {
        switch (index) {
            case GALLERY_TAB:
                return 2048;
            case DOCS_TAB:
                return 256;
            default:
                return -1;
        }
    }

    @Override
    public ThumbnailsGridView getAllTabView() {
        return getTabViewAt(GALLERY_TAB);
    }

    @Override
    public boolean onBackPressed(int position) {
        ThumbnailsGridView tabView = getTabViewAt(position);
        // Returns false when no grid view exists at that position, leaving the back press to the
        // caller; otherwise the grid decides whether it consumed it.
        return tabView != null && tabView.onBackPressed();
    }

    @Override
    public RefreshablePlugin getRefreshablePlugin() {
        return mFamilyPlugin;
    }

    @Override
    public int[] getItemWithSearch() {
        return new int[0];
    }

    @Override
    public int getTotalElementCount() {
        try {
            return mFamilyPlugin.getMetadataTable().getSize();
        } catch (IOException e) {
            // A failed size read prints the stack trace and falls through to report 0 elements.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getPageTitleAtPosition(int position) {
        switch (position) {
            case GALLERY_TAB:
                return localization.getLanguageWithSource("sourcepagerview_gallery", refreshablePlugin.getTag());
            case DOCS_TAB:
                return localization.getLanguageWithSource("sourcepagerview_docs", refreshablePlugin.getTag());
            case MEMBERS_TAB:
                // Gallery and docs titles are looked up per source tag, while the members title
                // uses a plain key.
                return localization.getLanguage("family_show_members_title");
            default:
                return null;
        }
    }

    @Override
    public Widget getWidgetAt(int position) {
        lastPosition = position;
        return super.getWidgetAt(position);
    }
}
