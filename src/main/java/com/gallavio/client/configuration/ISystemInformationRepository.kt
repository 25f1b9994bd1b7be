/*
 * Reads system information as a model or a JSON string, and replaces its JSON.
 */
package com.gallavio.client.configuration

interface ISystemInformationRepository {

    fun getSystemInformation(): SystemInformationModel

    fun getSystemInformationJson(): String

    fun setSystemInformationJSON(json: String)
}
