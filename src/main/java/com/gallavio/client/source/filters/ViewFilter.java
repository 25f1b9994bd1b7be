/*
 * Base for view filters: it holds a filter value of type FilterType, the controllers, plugin and
 * customization set through chainable setters, and an active flag. The defaults return empty
 * texts, ID.NONE and resource 0, so a subclass that overrides nothing shows no title and compares
 * equal to any other such filter.
 */
package com.gallavio.client.source.filters;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;

/**
 * This is the base class of all the filters that can be applied to a view, be it an image,
 * music or video.
 */
public abstract class ViewFilter<FilterType> {

    /**
     * Starts false until setActive is called.
     */
    private boolean mIsActive;
    protected Controller mainController;
    protected FullSourceViewController controller;
    protected RefreshablePlugin plugin;
    protected Customization customization;
    protected FilterType filter;
    /**
     * A new Object per instance, so by default one filter's tag never equals another filter's.
     */
    protected Object EMPTY_VIEW_TAG = new Object();

    public enum ID {
        NONE,
        LABEL,
        FOLDER,
        FOLDER_TREE,
        SERVICE,
        SHARED,
        FILE_EXTENSION,
        FAVORITE,
        MEDIA_TYPE,
        ARTISTS,
        LOCAL_ONLY,
        DATE_RANGE,
        ALREADY_UPLOADED
    }

    public ViewFilter(FilterType initialFilter) {
        filter = initialFilter;
    }

    public void updateFilter(FilterType newFilter) {
        filter = newFilter;
    }

    /**
     * The setters return this so they can be chained after construction.
     */
    public ViewFilter setController(FullSourceViewController controller) {
        this.controller = controller;
        return this;
    }

    public ViewFilter setMainController(Controller mainController) {
        this.mainController = mainController;
        return this;
    }

    public ViewFilter setPlugin(RefreshablePlugin plugin) {
        this.plugin = plugin;
        return this;
    }

    public ViewFilter setCustomization(Customization customization) {
        this.customization = customization;
        return this;
    }

    public FilterType getFilter() {
        return filter;
    }

    /**
     * This tag will have to be attached to every view that has this filter applied.
     */
    public Object getViewTag() {
        return EMPTY_VIEW_TAG;
    }

    public String getTitle(Localization localization) {
        return "";
    }

    public String getActionBarTitle(Localization localization) {
        return "";
    }

    public String getDescription(Localization localization) {
        return "";
    }

    public int getResource() {
        // Resolves through getFilterId, so overriding either method changes the resource.
        return getResourceById(getFilterId());
    }

    public ID getFilterId() {
        return ID.NONE;
    }

    protected int getResourceById(ID id) {
        return 0;
    }

    /**
     * Equality depends only on getFilterId, not on the filter value, so two FOLDER filters holding
     * different folders are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (! (o instanceof ViewFilter)) {
            return false;
        }

        if (this == o) {
            return true;
        }

        ViewFilter other = (ViewFilter)o;
        if (getFilterId() == other.getFilterId()) {
            return true;
        }

        return false;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean isActive) {
        mIsActive = isActive;
    }
}
