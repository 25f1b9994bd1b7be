/*
 * Singleton folder intent with no payload, shared as one object instance.
 */
package com.gallavio.folders

object BackFolder : FolderIntent()
