/*
 * Sends an IMPORT analytics event through the injected Monitor. The event is tagged with whether
 * the import was manual or automatic, and with an item name built from the plugin's tag.
 */
package com.gallavio.client.monitor;

import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.client.refreshable.RefreshablePlugin;

public class ImportItemReporter {

    private final Monitor monitor;

    public ImportItemReporter(final Monitor monitor) {
        this.monitor = monitor;
    }

    public void reportImport(final boolean itemEnabled, final RefreshablePlugin plugin) {
        monitor.sendEvent(Event.IMPORT, getAnalyticsExtras(itemEnabled, plugin));
    }

    private AnalyticsExtras getAnalyticsExtras(final boolean itemEnabled, final RefreshablePlugin plugin) {
        final AnalyticsExtras extras = new AnalyticsExtras();
        // A true itemEnabled maps to IMPORT_MANUAL and false to IMPORT_AUTO. The plugin must be
        // non-null because its tag is read here.
        extras.put(ExtraKey.MODE, itemEnabled ? ExtraValue.IMPORT_MANUAL : ExtraValue.IMPORT_AUTO);
        extras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getItemNameExtraValue(plugin.getTag()));
        return extras;
    }
}
