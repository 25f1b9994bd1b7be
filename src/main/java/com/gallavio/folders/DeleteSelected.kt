/*
 * Singleton folder intent with no payload, so it names no GUIDs itself.
 */
package com.gallavio.folders

object DeleteSelected : FolderIntent()
