/*
 * Folder intent carrying a folder name string as its only payload.
 */
package com.gallavio.folders

class CreateFolder(val folderName: String) : FolderIntent()
