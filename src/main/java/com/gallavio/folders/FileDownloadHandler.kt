/*
 * Contract for downloading files by a GUID set plus a flag, with completion reported through a
 * Completable.
 */
package com.gallavio.folders

import io.reactivex.Completable

interface FileDownloadHandler {

    fun downloadFiles(fileGuids: Set<String>, bwsForced: Boolean): Completable
}
