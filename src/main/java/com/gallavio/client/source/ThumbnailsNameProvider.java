/*
 * Gives the thumbnail and preview file paths for a stored item.
 */
package com.gallavio.client.source;

import com.gallavio.storage.Tuple;

public interface ThumbnailsNameProvider {

    String getThumbnailPathForItem(Tuple item);

    String getPreviewPathForItem(Tuple item);
}
