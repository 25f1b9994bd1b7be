/*
 * Intent asking to rename the folder with the given guid.
 */
package com.gallavio.folders

class RenameFolder(val folderGuid: String, val folderName: String): FolderIntent()
