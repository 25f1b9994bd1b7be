/*
 * Opens one locally stored item in the previewer. The media type picks a refreshable plugin, that
 * plugin's metadata table turns the item GUID into a local id, and the id is wrapped in a one-item
 * query result provider handed to a new Previewer. Each step gets its collaborators from the
 * Controller singleton, and any exception along the way is caught, logged and replaced by a
 * localized message.
 */
package com.gallavio.legacy

import com.gallavio.client.controller.Controller
import com.gallavio.client.controller.Previewer
import com.gallavio.client.controller.PreviewerOption
import com.gallavio.client.controller.SingleItemQueryResultProvider
import com.gallavio.client.refreshable.RefreshablePluginManager
import com.gallavio.client.source.metadata.MediaMetadataUtils
import com.gallavio.client.ui.Widget
import com.gallavio.ui.common.ItemPlayer
import com.gallavio.util.Log

class LocalItemPlayer : ItemPlayer {

    /**
     * Never lets an Exception escape to the caller; a failure reaches the user as a message
     * instead.
     */
    override fun playItem(itemGuid: String, mediaType: String, previewerOption: PreviewerOption, fromFragment: Widget) {
        try {
            tryPlayItem(mediaType, itemGuid, previewerOption, fromFragment)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    private fun tryPlayItem(mediaType: String, itemGuid: String, previewerOption: PreviewerOption, fromFragment: Widget) {
        // The id must come first, because it selects the plugin whose metadata table the GUID is
        // resolved against, so these steps cannot be reordered.
        val refreshablePluginId = retrieveRefreshablePluginPerMediaType(mediaType)

        val refreshablePlugin = Controller.getInstance().refreshablePluginManager
                .getRefreshablePlugin(refreshablePluginId)

        val itemLuid: Long = MediaMetadataUtils.getLuidFromGuid(itemGuid, refreshablePlugin.metadataTable)

        val queryResultProvider = SingleItemQueryResultProvider(itemLuid, refreshablePluginId)
        Previewer(refreshablePlugin, Controller.getInstance()).open(
                queryResultProvider, -1, fromFragment, previewerOption)
    }

    /**
     * Logs the stack trace, then shows the localized text stored under cannot_display_local_item.
     */
    private fun handleError(e: Exception) {
        Log.error(TAG_LOG, "Error while displaying local item:", e)
        val localization = Controller.getInstance().localization
        val message = localization.getLanguage("cannot_display_local_item")
        Controller.getInstance().displayManager.showMessage(message)
    }

    // Plugin ids: 2048 for pictures and videos, 512 for audio, 256 for any other file
    private fun retrieveRefreshablePluginPerMediaType(mediaType: String): Int = when (mediaType) {
        "picture", "video" -> RefreshablePluginManager.GALLERY_ID
        "audio" -> RefreshablePluginManager.MUSIC_ID
        else -> RefreshablePluginManager.FILES_ID
    }

    companion object {
        val TAG_LOG: String = LocalItemPlayer::class.java.simpleName
    }
}
