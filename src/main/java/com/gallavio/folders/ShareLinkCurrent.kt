/*
 * Single shared intent asking to share a link to the current folder.
 */
package com.gallavio.folders

object ShareLinkCurrent: FolderIntent()
