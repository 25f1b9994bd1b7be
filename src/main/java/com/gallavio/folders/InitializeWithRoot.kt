/*
 * A FolderIntent singleton with no payload, so every use is the same instance.
 */
package com.gallavio.folders

object InitializeWithRoot : FolderIntent()
