/*
 * Folder intent carrying one folder GUID as its only payload value.
 */
package com.gallavio.folders

class DeleteFolder(val folderGuid: String) : FolderIntent()
