package com.gallavio.folders

/** Folder guids travel as plain strings (e.g. "folder_123" or "123"). */
typealias FolderGuid = String

/** Name FoldersFragment uses for the [NetworkStatusChanged] intent. */
typealias NetworkStateChanged = NetworkStatusChanged
