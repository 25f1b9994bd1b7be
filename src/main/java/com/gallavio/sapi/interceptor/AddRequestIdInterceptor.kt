/*
 * Tags each HTTP call passing through this OkHttp interceptor with a freshly generated random
 * UUID, sent in the x-request-id header.
 */
package com.gallavio.sapi.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

const val REQUEST_ID_HEADER = "x-request-id"

/**
 * Add unique request identifier header for http calls
 */
class AddRequestIdInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val uuid = UUID.randomUUID().toString()
        // addHeader appends rather than replaces, so a request that already carries this header
        // ends up with two values.
        return chain
            .proceed(
                chain.request()
                    .newBuilder()
                    .addHeader(REQUEST_ID_HEADER, uuid)
                    .build()
            )
    }
}
