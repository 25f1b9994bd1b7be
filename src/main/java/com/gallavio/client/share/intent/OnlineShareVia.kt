/*
 * Shares the items with the given guids: it wraps an online link provider for them in a link
 * intent provider, then passes that to a share chooser built from the controller's parts.
 */
package com.gallavio.client.share.intent

import android.content.Context

import com.gallavio.client.controller.Controller
import com.gallavio.client.share.intent.impl.IIntentProvider
import com.gallavio.client.share.intent.impl.LinkIntentProvider
import com.gallavio.client.share.intent.impl.ShareWithChooser
import com.gallavio.client.share.link.impl.OnlineItemsLinkProvider

import io.reactivex.disposables.Disposable

class OnlineShareVia(val context: Context, val controller: Controller) {

    fun shareVia(guids: List<String>): Disposable {
        val intentProvider = LinkIntentProvider.with(OnlineItemsLinkProvider.with(guids), context)
        return show(intentProvider)
    }

    /**
     * The controller is passed twice, once for its display manager and localization and once as
     * itself.
     */
    private fun show(intentProvider: IIntentProvider) =
            ShareWithChooser.with(intentProvider, context, controller.displayManager, controller.localization, controller).show()
}
