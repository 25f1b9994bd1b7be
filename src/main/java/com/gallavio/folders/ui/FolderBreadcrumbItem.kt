/*
 * A breadcrumb that shows one folder name and holds the FolderPath opened when the user navigates
 * to it.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.FolderPath
import moe.feng.common.view.breadcrumbs.model.BreadcrumbItem

internal class FolderBreadcrumbItem(val name: String, val path: FolderPath)
    : BreadcrumbItem(listOf(name))
