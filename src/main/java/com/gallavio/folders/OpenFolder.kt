/*
 * Intent asking to open the folder at a given path.
 */
package com.gallavio.folders

class OpenFolder(val folderPath: FolderPath): FolderIntent()
