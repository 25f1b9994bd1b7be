/*
 * Service filter showing texts built around the service's display name. The empty-view title
 * switches to an "importing" variant while the services import monitor reports an import for this
 * service and the plugin's media types. The action bar title carries the controller's current item
 * count.
 */
package com.gallavio.android.source.filters;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.services.Service;
import com.gallavio.util.StringUtil;

public class ViewServiceFilter extends AndroidViewFilter<Service> {

    public ViewServiceFilter(Service filter) {
        super(filter);
    }

    @Override
    public String getTitle(Localization localization) {
        // Import state is checked on every call, so the title changes once the import finishes
        // without the filter being recreated.
        boolean importInProgress = mainController.getServicesImportMonitor().isImportInProgress
                (filter, plugin.getSapiMediaTypes());
        String format =
                importInProgress
                        ? localization.getLanguageWithSource("source_placeholder_fullview_servicetext_importing", plugin.getTag())
                        : localization.getLanguageWithSource("source_placeholder_fullview_servicetext", plugin.getTag());

        // The same placeholder is filled in both variants, so either template must contain
        // "${SERVICE_NAME}" for the name to appear.
        format = StringUtil.replaceAll(format, "${SERVICE_NAME}", filter.getDisplayName());
        return format;
    }

    @Override
    public String getActionBarTitle(Localization localization) {
        // The metadata size chooses the number-aware form before the service name is inserted.
        String title = localization.getLanguageWithNumber(
                "actionbar_items_filtered_with_service", controller.getMetadataSize());
        title = StringUtil.replaceAll(title, "${SERVICE_NAME}", filter.getDisplayName());
        return title;
    }

    @Override
    public ID getFilterId() {
        return ID.SERVICE;
    }
}
