/*
 * Keeps a BreadcrumbsView in step with the current folder path and multiselect flag, and turns
 * breadcrumb navigation into OpenFolder intents. Callers push state through updateState. It stores
 * the new path and rebuilds the crumbs only when the path changed, then records the multiselect
 * flag, then sets visibility from both. Subscribers to intents() receive what the view callback
 * emits.
 */
package com.gallavio.folders.ui

import android.view.View
import com.gallavio.folders.FolderIntent
import com.gallavio.folders.FolderPath
import com.gallavio.folders.OpenFolder
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import moe.feng.common.view.breadcrumbs.BreadcrumbsView
import moe.feng.common.view.breadcrumbs.DefaultBreadcrumbsCallback

internal class FolderBreadcrumbsViewAdapter(val view: BreadcrumbsView) {
    /**
     * PublishRelay keeps no replay, so a subscriber only receives intents emitted after it
     * subscribes.
     */
    private val intents = PublishRelay.create<FolderIntent>()

    private var currentPath: FolderPath? = null
    /**
     * Returns FolderPath.EMPTY until the first updateState call stores a path.
     */
    val path: FolderPath
        get() = currentPath ?: FolderPath.EMPTY

    init {
        view.callback = object : DefaultBreadcrumbsCallback<FolderBreadcrumbItem>() {
            override fun onNavigateBack(item: FolderBreadcrumbItem, position: Int) {
                intents.accept(OpenFolder(item.path))
            }
            override fun onNavigateNewLocation(item: FolderBreadcrumbItem, position: Int) {
                intents.accept(OpenFolder(item.path))
            }
        }
    }

    private var multiselectEnabled = false

    /**
     * The order matters: setPath also sets visibility, and updateVisibility must run last so that
     * the multiselect flag overrides it.
     */
    fun updateState(path: FolderPath, multiselect: Boolean) {
        setPath(path)
        setMultiselect(multiselect)
        updateVisibility()
    }

    fun intents(): Observable<FolderIntent> = intents

    private fun updateVisibility() {
        // Example: a path of 0 or 1 entries gives GONE. Two entries give VISIBLE, or INVISIBLE
        // while multiselecting.
        val hasParents = (currentPath?.entries?.size ?: 0) > 1
        // While multiselecting, the breadcrumbs are hidden but keep their space
        view.visibility = if (hasParents && multiselectEnabled) {
            View.INVISIBLE
        } else if (hasParents) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setMultiselect(enabled: Boolean) {
        multiselectEnabled = enabled
    }

    private fun setPath(newPath: FolderPath) {
        // An equal path keeps the existing crumbs, but updateState still recomputes visibility
        // afterwards.
        if (newPath == currentPath) return

        currentPath = newPath.copy()
        currentPath?.let {
            if (it.entries.size > 1) {
                view.visibility = View.VISIBLE
                view.setItems(it.entries.map {
                    // Each crumb's path comes from pathToParent, called on the just-stored path
                    // (read through the `path` getter) with that crumb's entry.
                    FolderBreadcrumbItem(it.name, path.pathToParent(it))
                })
            } else {
                view.visibility = View.GONE
            }
        }
    }
}
