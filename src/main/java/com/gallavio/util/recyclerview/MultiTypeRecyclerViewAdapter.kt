/*
 * RecyclerView adapter that hands view-holder creation and binding to per-view-type generators.
 * Subclasses supply the type-to-generator map and must override getItemViewType. Create and bind
 * both look up the generator by that type, so every type it returns must be a key in the map, or
 * the !! throws.
 */
package com.gallavio.util.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class MultiTypeRecyclerViewAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    abstract val generators: Map<Int, MultiViewGenerator<*, T>>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        return generators[viewType]!!.customOnCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: T, position: Int) {
        generators[getItemViewType(position)]!!.customOnBindViewHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        throw RuntimeException("method getItemViewType must be reimplemented")
    }

    /**
     * T is the generator's own holder type and V is the adapter's. The unchecked casts bridge
     * them, so a holder of the wrong class fails only when it is used.
     */
    abstract class MultiViewGenerator<T, V> {
        abstract fun onCreateViewHolder(parent: ViewGroup): T

        abstract fun onBindViewHolder(holder: T, position: Int)

        fun customOnCreateViewHolder(parent: ViewGroup): V {
            return onCreateViewHolder(parent) as V
        }

        fun customOnBindViewHolder(holder: V, position: Int) {
            onBindViewHolder(holder as T, position)
        }
    }
}
