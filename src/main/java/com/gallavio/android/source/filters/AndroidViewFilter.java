/*
 * Base Android filter that picks the empty-view image for any filter kind. It holds a value of
 * type T and switches on a filter ID. The service, favorite, shared and video-media-type cases get
 * dedicated drawables. Every other case gets the source's placeholder icon from customization.
 * Subclasses only add the ID and any localized texts.
 */
package com.gallavio.android.source.filters;

import be.basecompany.basecloud.R;

import com.gallavio.client.services.Service;
import com.gallavio.client.source.filters.ViewFilter;
import com.gallavio.util.Log;

import java.util.HashMap;

public class AndroidViewFilter<T> extends ViewFilter<T> {

    private static final String TAG_LOG = AndroidViewFilter.class.getSimpleName();

    private static final String FILTER_TYPE_VIDEO = "video";

    /**
     * Maps lower-case service names to their settings icons. It is filled once when the class
     * loads and is only read afterwards, so a lookup needs an exact name match.
     */
    private static final HashMap<String, Integer> sServiceImages = new HashMap<>();
    static {
        sServiceImages.put("facebook", R.drawable.ic_servicesettings_facebook);
        sServiceImages.put("dropbox", R.drawable.ic_servicesettings_dropbox);
        sServiceImages.put("gmail", R.drawable.ic_servicesettings_gmail);
        sServiceImages.put("instagram", R.drawable.ic_servicesettings_instagram);
    }

    public AndroidViewFilter(T filter) {
        super(filter);
    }

    @Override
    protected int getResourceById(ID id) {
        // This is computed before the switch, so plugin and customization must already be set, as
        // the factory does, even for cases that return their own drawable.
        int defaultIcon = ((Integer)customization.getSourcePlaceHolderIcon(plugin.getId()).getContent());
        switch (id) {
            case LOCAL_ONLY: {
                return defaultIcon;
            }
            case DATE_RANGE: {
                return defaultIcon;
            }
            case SERVICE: {
                // The value is cast to Service here, so a SERVICE id is only valid when the held
                // value really is a Service.
                return getServiceImage(((Service)filter).getServiceName());
            }
            case FOLDER: {
                return defaultIcon;
            }
            case FOLDER_TREE: {
                return defaultIcon;
            }
            case LABEL: {
                return defaultIcon;
            }
            case ALREADY_UPLOADED: {
                return defaultIcon;
            }
            case FILE_EXTENSION: {
                return defaultIcon;
            }
            case FAVORITE: {
                return R.drawable.search_nocontent_favorite;
            }
            case ARTISTS: {
                return defaultIcon;
            }
            case MEDIA_TYPE: {
                // Only the string "video" gets its own image; any other media type, such as
                // "photo", falls back to the placeholder.
                return FILTER_TYPE_VIDEO.equals(filter) ? R.drawable.search_nocontent_video : defaultIcon;
            }
            case SHARED: {
                return R.drawable.search_nocontent_shared;
            }
        }
        // Reached for any ID not handled by a case above.
        return defaultIcon;
    }

    /**
     * An unmapped name is logged and resolves to the transparent colour resource, so the caller
     * still gets a usable resource id. For example, "dropbox" yields the dropbox icon, while
     * "flickr" yields transparent.
     */
    private static int getServiceImage(String serviceName) {
        Integer userImageId = sServiceImages.get(serviceName);
        if (userImageId == null) {
            Log.info(TAG_LOG, () -> "service image not found, returning transparent");
            return R.color.transparent;
        }
        return userImageId;
    }
}
