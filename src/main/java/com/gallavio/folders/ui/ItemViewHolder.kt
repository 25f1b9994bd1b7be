/*
 * Holds the image, text and action menu views of an entry row.
 */
package com.gallavio.folders.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView

import be.basecompany.basecloud.R

/**
 * Each view is looked up once, when the holder is built, so binding code can reuse the fields
 * without calling findViewById again.
 */
class ItemViewHolder(view: View) : EntryViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.file_basic_image)
    val text: TextView = view.findViewById(R.id.file_basic_text)
    val menu: ActionMenuView = view.findViewById(R.id.file_basic_menu)
}
