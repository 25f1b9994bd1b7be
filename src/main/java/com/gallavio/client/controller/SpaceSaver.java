/*
 * Contract for detecting low storage and cleaning it across a set of source plugins, reporting
 * results as SpaceSaverInfo.
 */
package com.gallavio.client.controller;

import com.gallavio.client.source.SourcePlugin;

import java.util.List;

public interface SpaceSaver {

    public List<SourcePlugin> getPlugins();

    public boolean isLowSpace();

    public SpaceSaverInfo performCleanOperation();

    public SpaceSaverInfo computeSpaceSaverInfo();

    public void handleLowSpaceSignal();

    public void handleOkSpaceSignal();
}
