/*
 * Declares playItem, whose previewerOption defaults to a new PreviewerOption while the other three
 * arguments are required.
 */
package com.gallavio.ui.common

import com.gallavio.client.controller.PreviewerOption
import com.gallavio.client.ui.Widget

interface ItemPlayer {
    fun playItem(itemGuid: String, mediaType: String, previewerOption: PreviewerOption = PreviewerOption(), fromFragment: Widget)
}
