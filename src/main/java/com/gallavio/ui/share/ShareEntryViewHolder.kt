/*
 * Holds the views of one inflated share card. They are looked up once by id when the holder is
 * created, so each bind reuses them. The layout must contain every id below, or the non-null
 * property assignment throws during construction.
 */
package com.gallavio.ui.share

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.basecompany.basecloud.R

class ShareEntryViewHolder(val view: View): RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.share_entry_image)
    val title: TextView = view.findViewById(R.id.share_entry_title)
    val description: TextView = view.findViewById(R.id.share_entry_description)
    val button: TextView = view.findViewById(R.id.share_entry_button)
    val moreinfopicture: ImageView = view.findViewById(R.id.moreinfoicon)
    val moreindodescription:RelativeLayout= view.findViewById(R.id.moreindodescription)
    val moreinfo: TextView=view.findViewById(R.id.moreinfo)

}
