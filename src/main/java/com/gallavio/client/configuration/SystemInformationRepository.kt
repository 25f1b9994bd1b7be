/*
 * Keeps one system information JSON string in SharedPreferences and a model parsed from it, so
 * reads never reparse. Setting new JSON through the setter reparses the model and then writes the
 * string back to preferences.
 */
package com.gallavio.client.configuration

import android.content.SharedPreferences
import com.gallavio.org.json.me.JSONObject
import kotlin.properties.Delegates

class SystemInformationRepository(private val sharedPreferences: SharedPreferences) : ISystemInformationRepository {

    companion object {
        const val DEFAULT_SYSTEM_INFORMATION_MODEL = "{\"sapiversion\":\"SAPI_VERSION_UNKNOWN\"}"
    }

    private var model: SystemInformationModel

    /**
     * The observer fires on every assignment, even an unchanged string, so each set reparses and
     * rewrites the preference.
     */
    private var json: String by Delegates.observable(
            sharedPreferences.getString("SYSTEM_INFORMATION_JSON", DEFAULT_SYSTEM_INFORMATION_MODEL)!!
    ) { _, _, newValue ->
        model = parseModel(newValue)
        saveToPreferences(newValue)
    }

    /**
     * Needed because model has no initializer; it reads the same key and default as json, so both
     * start out in agreement.
     */
    init {
        val systemInformationJSON = sharedPreferences.getString(
                "SYSTEM_INFORMATION_JSON", DEFAULT_SYSTEM_INFORMATION_MODEL
        )
        model = parseModel(systemInformationJSON!!)
    }

    override fun getSystemInformationJson(): String = json

    fun saveToPreferences(string: String) {
        sharedPreferences.edit().putString("SYSTEM_INFORMATION_JSON", string).apply()
    }

    internal fun parseModel(json: String): SystemInformationModel {
        val jsonObject = JSONObject(json)
        val systemInformation = SystemInformationModel.fromJSON(jsonObject)

        return systemInformation
    }

    override fun getSystemInformation(): SystemInformationModel = model

    override fun setSystemInformationJSON(json: String) {
        this.json = json
    }
}
