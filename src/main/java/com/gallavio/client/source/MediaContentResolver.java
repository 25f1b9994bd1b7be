/*
 * Contract with one method that takes a refreshable plugin manager and a controller; its effect is
 * left to implementations.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;

public interface MediaContentResolver {
    void getUpdateDeletedItems(RefreshablePluginManager refreshablePluginManager, Controller controller);
}
