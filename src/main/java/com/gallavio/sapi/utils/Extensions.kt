/*
 * Adds checks that turn API error payloads into SAPIException, either from an already parsed
 * BaseApiWrapper or from a raw OkHttp ResponseBody parsed with Gson; both return their receiver so
 * calls can be chained.
 */
package com.gallavio.sapi.utils

import com.gallavio.sapi.SAPIException
import com.gallavio.sapi.models.BaseApiWrapper
import com.gallavio.sapi.models.ErrorWrapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody

fun <T> BaseApiWrapper<T>.throwIfSAPIError(): BaseApiWrapper<T> =
    apply {
        if(this.isErrorResponse) {
            throw SAPIException(error)
        }
    }

/** The same check in call form, as the profile clients use it: throwIfSAPIError(wrapper). */
@JvmName("throwIfSAPIErrorOf")
fun <T> throwIfSAPIError(wrapper: BaseApiWrapper<T>): BaseApiWrapper<T> = wrapper.throwIfSAPIError()

fun ResponseBody.throwIfSapiError(): ResponseBody =
    apply {
        // A zero length skips parsing, but an unknown length (-1) still goes through parseError.
        if(this.contentLength() != 0L) {
            this.parseError()?.let {
                throw SAPIException(it.code, it.message)
            }
        }
    }

private fun ResponseBody.parseError(): ErrorWrapper? {
    val type = object : TypeToken<BaseApiWrapper<Any>>() {}.type
    // string() reads the whole body and consumes it.
    val wrapper = Gson().fromJson<BaseApiWrapper<*>>(this.string(), type)
    return wrapper.error
}
