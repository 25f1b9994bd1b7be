/*
 * Intent asking to open a subfolder from a path entry.
 */
package com.gallavio.folders

class OpenSubFolder(val folder: FolderPathEntry): FolderIntent()
