/*
 * Binds a list of share entries to cards in a RecyclerView, one card per entry in list order. On
 * each bind it asks the entry whether it is active. It then tints the icon with the accent colour
 * or a light foreground colour, and hides the action button and more-info row when the entry is
 * active. Tapping the card runs the entry's action. Tapping the more-info text or its arrow
 * toggles the description and flips the arrow.
 */
package com.gallavio.ui.share

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import be.basecompany.basecloud.R
import com.gallavio.android.ColorFilters

class ShareAdapter (val model: List<ShareEntry>, val context: Context): RecyclerView.Adapter<ShareEntryViewHolder>() {
    override fun getItemCount(): Int {
        return model.count()
    }

    override fun onBindViewHolder(holder: ShareEntryViewHolder, position: Int) {
        val item = model[position]
        // activateCallback runs on every bind, so a card's look follows the entry's current answer
        // each time it scrolls into view.
        val active = item.activateCallback()
        with(holder) {
            title.text = item.title
            image.setImageDrawable(getTintedIcon(item.imageId, active))

            if (active) {
                button.visibility = View.GONE
                moreindodescription.visibility = View.GONE

            } else {
                description.visibility = View.VISIBLE
                moreindodescription.visibility = View.VISIBLE
            }
            // Every bind leaves the description collapsed; only the more-info toggle below shows
            // it again.
            description.visibility = View.GONE
            button.text = item.actionText
            description.text = item.description
            view.setOnClickListener {
                item.actionCallback()
            }
            moreinfopicture.setOnClickListener {
                invertDescriptionVisibility(holder.description, moreinfopicture)
            }
            moreinfo.setOnClickListener{
                invertDescriptionVisibility(holder.description, moreinfopicture)
            }
        }

    }

    /**
     * Toggles by reading the description's current visibility: visible becomes gone with a down
     * arrow, and anything else becomes visible with an up arrow.
     */
    private fun invertDescriptionVisibility(description: TextView, moreinfopicture: ImageView) {
        if (description.visibility == View.VISIBLE) {
            description.visibility = View.GONE
            moreinfopicture.setImageResource(R.drawable.baseline_keyboard_arrow_down_black_24)
        } else {
            description.visibility = View.VISIBLE
            moreinfopicture.setImageResource(R.drawable.baseline_keyboard_arrow_up_black_24)
        }
    }

    private fun getTintedIcon(imageId: Int, active: Boolean): Drawable {
        val drawable = ResourcesCompat.getDrawable(context.resources, imageId, null)
        return ColorFilters.tintDrawable(drawable, getTintIconColor(active))
    }

    private fun getTintIconColor(active: Boolean): Int {
        return if (active) {
            context.resources.getColor(R.color.accent)
        } else {
            context.resources.getColor(R.color.custom_main_foreground_very_light_color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareEntryViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_share_card, parent, false);
        return ShareEntryViewHolder(v)
    }

}
