/*
 * Data for one share card: icon, texts and two callbacks.
 */
package com.gallavio.ui.share

data class ShareEntry(val imageId: Int, val title: String, val description: String, val actionText: String, val actionCallback: () -> Unit, val activateCallback: () -> Boolean)
