/*
 * Singleton folder intent with no payload, so one shared instance serves every use.
 */
package com.gallavio.folders

object EnterMultiselect : FolderIntent()
