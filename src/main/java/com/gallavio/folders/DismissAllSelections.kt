/*
 * Payload-free singleton; as a sealed subclass it can be matched exhaustively with when.
 */
package com.gallavio.folders

object DismissAllSelections : FolderIntent()
