package com.gallavio.client.controller;

/**
 * Controls the text filter applied to the items shown on a screen.
 */
public interface FilterController {

    /**
     * Filter the items of a screen
     *
     * @param filter the string filter to filter items
     */
    public void filter(String filter);

    /**
     * Return the current search filter
     *
     * @return the string filter that is used to filter items
     */
    public String getSearchFilter();

}
