package com.gallavio.client.mediatype;

import com.gallavio.storage.Tuple;

/**
 * Resolver for media items. 
 */
public abstract class MediaTypeContentResolver {
    
    
    /**
     * Retrieves the content corresponding to this item from the Media Provider.
     * The content received from the Media Provider can be different from the one of the
     * tuple (e.g. the resolution can be different). 
     * @param item The item to serve
     * @return The item path with the possibly modified content.
     */
    public abstract String getItemPathFromMediaProvider(Tuple item);
}
