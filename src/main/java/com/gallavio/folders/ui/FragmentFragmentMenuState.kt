/*
 * Holds one Boolean flag per folder menu action, each defaulting to false, so a default instance
 * has every action off.
 */
package com.gallavio.folders.ui

data class FragmentFragmentMenuState(
    val searchFolder: Boolean = false,
    val createFolder: Boolean = false,
    val deleteFolder: Boolean = false,
    val renameFolder: Boolean = false,
    val enterMultiselect: Boolean = false,
    val shareLinkFolder: Boolean = false,
    val deleteLinkFolder: Boolean = false
)
