package com.gallavio.client.controller;

import io.reactivex.Observable;

import java.util.List;
import java.util.Vector;

/**
 * Interface that must be implemented by the selective upload backing
 * implementations
 *
 */
public interface SelectiveUploadViewController {
    
    public abstract int getSelectedItemsCount();

    public abstract boolean areAllItemsSelected();

    /**
     * Gets the maximum size of the selected items.
     *
     * @return maximum size of the selected items.
     */
    public abstract long getSelectedItemsMaxSize();

    /**
     * Gets the number of selected items that are illicit.
     *
     * @return number of selected items that are illicit.
     */
    public int getSelectedIllicitItemsCount();

    /**
     * Gets the selected items ids that are illicit.
     *
     * @return selected items ids that are illicit.
     */
    public Vector<Long> getSelectedIllicitItemsIds();

    /** 
     * Signal if the search filter is supported for this view.
     */
    public abstract boolean supportsSearchFilter();

    public abstract boolean isFilteredBySearch();

    /** 
     * To be defined to cancel the filter if applied.
     */
    public abstract void cancelFilter();

    /** 
     * To be called when the on screen search button is pressed
     * @return true if the UI will handle the event, false if the parent one will handle it
     */
    public abstract boolean onSearchPressed();

    /** 
     * To be called when the user pressed the back button
     * @return true if the UI will handle the event, false if the parent one will handle it
     */
    public abstract boolean onBackPressed();

    /**
     * Select all the items in this view
     */
    public abstract void selectAllItems();
    
    /**
     * Unselect all the items in this view
     */
    public abstract void unselectAllItems();
    
    /**
     * Enables/disables the multi select mode.
     * @param enable (true if enable the multi select mode)
     */
    public abstract void setMultiSelectEnabled(boolean enable);

    /**
     * Informs that the scanning is in progress or not.
     * @param inProgress (true if the scanning is in progress)
     */
    public abstract void setScanningInProgress(boolean inProgress);

    /**
     * Imports the selected items in selective gallery screen.
     * @return list of imported item ids
     */
    Observable<List<Long>> importSelectedItems();
}
