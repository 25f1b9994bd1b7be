/*
 * Holds a list entry's title and icon id, both fixed at construction, plus a Runnable action that
 * may be null and can be replaced later with setAction.
 */
package com.gallavio.client.controller;

public class ListItem {
    private final String title;
    private final int iconId;
    private Runnable action;

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public Runnable getAction() {
        return action;
    }

    public ListItem(String title, int iconId) {
        this(title, iconId, null);
    }

    public ListItem(String title, int iconId, final Runnable action) {
        this.title = title;
        this.iconId = iconId;
        this.action = action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

}
