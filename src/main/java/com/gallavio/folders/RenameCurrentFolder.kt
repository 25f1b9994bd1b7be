/*
 * Intent asking to give the folder now shown a new name.
 */
package com.gallavio.folders

class RenameCurrentFolder(val folderName: String): FolderIntent()
