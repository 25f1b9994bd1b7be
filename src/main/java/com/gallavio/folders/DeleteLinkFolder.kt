/*
 * Folder intent carrying one folder GUID, the payload counterpart of DeleteLinkCurrent.
 */
package com.gallavio.folders

class DeleteLinkFolder(val folderGuid: String) : FolderIntent()
