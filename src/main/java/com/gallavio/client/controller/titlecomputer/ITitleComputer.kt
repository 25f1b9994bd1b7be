/*
 * Strategy interface that produces the action bar title string on demand.
 */
package com.gallavio.client.controller.titlecomputer

interface ITitleComputer {

    fun computeActionBarTitle(): String

}
