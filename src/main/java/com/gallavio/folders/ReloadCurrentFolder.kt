/*
 * Single shared intent asking to reload the folder now shown.
 */
package com.gallavio.folders

object ReloadCurrentFolder: FolderIntent()
