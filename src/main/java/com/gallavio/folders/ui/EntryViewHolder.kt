package com.gallavio.folders.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the row holders of the folders list: FolderViewHolder and ItemViewHolder.
 */
abstract class EntryViewHolder(val view: View) : RecyclerView.ViewHolder(view)
