package com.gallavio.client.ui.view;

import com.gallavio.client.ui.Widget;

/**
 * Used in Open Collection to display a single album and/or a single face.
 */
public interface CollectionView extends Widget {

    /**
     * Asks to update the status of this view (thumbnail, header, etc...)
     */
    public void updateView();
}
