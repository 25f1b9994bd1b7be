/*
 * Intent asking to take the given files out of a folder.
 */
package com.gallavio.folders

class RemoveFilesFromFolder(val fileGuids: Set<String>): FolderIntent()
