/*
 * Singleton folder intent with no payload, so it carries no folder GUID.
 */
package com.gallavio.folders

object DeleteCurrentFolder : FolderIntent()
