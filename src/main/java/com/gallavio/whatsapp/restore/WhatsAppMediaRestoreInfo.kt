package com.gallavio.whatsapp.restore

/**
 * Contains information about the medias to be restored
 */
data class WhatsAppMediaRestoreInfo(val fileNames: List<String>) {
    /**
     * With an empty fileNames list the media restore downloads nothing, unzips an empty list and
     * reports Completed.
     */
    companion object {
        /**
         * Default media info for chat results, meaning no media files follow.
         */
        fun noMediaToRestore(): WhatsAppMediaRestoreInfo = WhatsAppMediaRestoreInfo(listOf())
    }
}
