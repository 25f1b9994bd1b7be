/*
 * Wraps one file GUID in a FolderIntent; being a plain class, instances compare by reference.
 */
package com.gallavio.folders

class ToggleFileSelect(val fileGuid: String) : FolderIntent()
