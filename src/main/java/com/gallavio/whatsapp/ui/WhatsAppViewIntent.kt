package com.gallavio.whatsapp.ui

import com.gallavio.storage.Tuple
import com.gallavio.ui.common.MviIntent

/**
 * An Intent represents a user's interaction with the view, or a system event that influences the view's state.
 * In a sense, a "user intent" is mapped almost one-to-one with a particular change in state
 * (that is, if you know the state before the user started the interaction and you know the user started a particular
 * interaction, then you can know approximately what the state should change to
 * (expect for more complex interactions that might be processed during some intermediate steps).
 * For example, if the user presses a "show2" button that opens a login view, this will basically result in a state change
 * that would make the login view visible. Of course, an Intent can be more complex than that.
 * For example, a user's scan intent could trigger a scan process, something that will take some time and even might
 * result in a success or an error.
 *
 */
sealed class WhatsAppViewIntent : MviIntent {

    /**
     * Request to perform a backup of the WhatsApp data
     */
    object BackupIntent : WhatsAppViewIntent()

    /**
     * Request to restore a backup of the WhatsApp data present on the remote storage
     * @param itemTuple: the Tuple with the data to restore
     */
    data class RestoreIntent(val itemTuple: Tuple) : WhatsAppViewIntent()

    /**
     * Request the last modified date of the WhatsApp database file
     */
    object GetWhatsAppDatabaseLastModificationDate : WhatsAppViewIntent()

    /**
     * Request to set the complete actions state
     */
    object ActionCompleted : WhatsAppViewIntent()
}
