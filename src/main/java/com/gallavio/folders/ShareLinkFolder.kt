/*
 * Wraps one folder GUID in a FolderIntent; being a plain class, instances compare by reference.
 */
package com.gallavio.folders

class ShareLinkFolder(val folderGuid: String) : FolderIntent()
