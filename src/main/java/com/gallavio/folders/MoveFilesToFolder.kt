/*
 * Intent asking to move the given files into a folder path.
 */
package com.gallavio.folders

class MoveFilesToFolder(val fileGuids: Set<String>, val toFolderPath: FolderPath): FolderIntent()
