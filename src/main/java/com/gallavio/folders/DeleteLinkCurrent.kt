/*
 * Singleton folder intent with no payload, unlike DeleteLinkFolder, which carries a GUID.
 */
package com.gallavio.folders

object DeleteLinkCurrent : FolderIntent()
