package com.gallavio.folders.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The constructor is private, so only nested subclasses can extend this holder.
 */
internal abstract class EntryViewHolder private constructor(val view: View) : RecyclerView.ViewHolder(view)
