/*
 * Folder intent carrying a set of file GUIDs, where duplicates collapse, plus a boolean flag.
 */
package com.gallavio.folders

class DownloadFiles(val filesGuid: Set<String>, val bwsForced: Boolean) : FolderIntent()
