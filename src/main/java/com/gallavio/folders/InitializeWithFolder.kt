/*
 * A FolderIntent subclass that carries one folder GUID as its only payload.
 */
package com.gallavio.folders

class InitializeWithFolder(val folderGuid: String) : FolderIntent()
