/*
 * A widget tied to its own controller, which callers reach through getController to drive the
 * listed items.
 */
package com.gallavio.client.ui.view;

import com.gallavio.client.controller.SelectiveUploadViewController;
import com.gallavio.client.ui.Widget;

/**
 * The widget of a selective upload screen listing the items of one source.
 */
public interface SelectiveUploadView extends Widget {
    SelectiveUploadViewController getController();
}
