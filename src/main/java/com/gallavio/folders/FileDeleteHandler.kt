/*
 * Contract for deleting a set of file GUIDs, reporting completion or error through a Completable.
 */
package com.gallavio.folders

import io.reactivex.Completable

interface FileDeleteHandler {

    fun deleteFiles(fileGuids: Set<String>): Completable
}
