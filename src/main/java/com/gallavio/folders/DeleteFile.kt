/*
 * Folder intent carrying one file GUID, with no check at construction.
 */
package com.gallavio.folders

class DeleteFile(val fileGuid: String) : FolderIntent()
