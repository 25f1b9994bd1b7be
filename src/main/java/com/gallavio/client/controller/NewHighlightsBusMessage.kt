/*
 * Bus message that carries a list of labels as its payload.
 */
package com.gallavio.client.controller

import com.gallavio.client.source.Label
import com.gallavio.util.bus.BusMessage

data class NewHighlightsBusMessage(val newHighlights: List<Label>): BusMessage()
