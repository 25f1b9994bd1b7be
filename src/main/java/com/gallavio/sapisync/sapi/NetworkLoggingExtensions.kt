/*
 * Prepares requests for logging by dropping every query parameter except action from a URL and
 * masking the Authorization header.
 */
package com.gallavio.sapisync.sapi

import okhttp3.HttpUrl
import okhttp3.Request

fun HttpUrl.dropAllParametersExceptAction(): HttpUrl =
    newBuilder().apply {
        queryParameterNames().filterNot { it == ACTION_PARAMETER }.let { parametersToRemove ->
            parametersToRemove.forEach {
                removeAllQueryParameters(it)
            }
        }
    }.build()

const val AUTHORIZATION_HEADER = "Authorization"
fun Request.hideAuthorization(): Request =
    if(header(AUTHORIZATION_HEADER) == null) {
        this
    } else {
        // header() replaces the existing value, so only the mask remains.
        newBuilder().header(AUTHORIZATION_HEADER, "********").build()
    }

const val ACTION_PARAMETER = "action"
