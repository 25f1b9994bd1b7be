package com.gallavio.client.ui.view;

/**
 * NOTE: If we want to support both main tab and subtab this may need to be changed
 * but for now this interface is just a marker to say that the view has tabs
 **/
public interface TabbedView {
}
