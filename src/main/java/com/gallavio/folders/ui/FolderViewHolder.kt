/*
 * Looks up the image, text and action menu views once, when the holder is built, so binding code
 * can use them directly. The !! makes a layout lacking any of these ids fail here.
 */
package com.gallavio.folders.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import be.basecompany.basecloud.R

/**
 * Row of a folder entry (view_folder_basic): folder icon, name and the folder's action menu.
 */
class FolderViewHolder(view: View) : EntryViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.file_basic_image)!!
    val text: TextView = view.findViewById(R.id.file_basic_text)!!
    val menu: ActionMenuView = view.findViewById(R.id.file_basic_menu)!!
}
