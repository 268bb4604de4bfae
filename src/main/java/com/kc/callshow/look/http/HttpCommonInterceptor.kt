/*
 * Rewrites every outgoing request before passing it down the chain.
 */
package com.kc.callshow.look.http

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common headers to each request. When the system property callshow.server names a
 * server, every request goes there instead, with its path and query unchanged.
 */
class HttpCommonInterceptor(private val headers: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            // header() replaces any existing value of that name, and each value is sent as its
            // toString().
            builder.header(key, value.toString())
        }
        // A property that is not a valid http or https URL gives null and leaves the request URL
        // as it was; a server without a port gets its scheme's default, 80 or 443.
        System.getProperty("callshow.server")?.toHttpUrlOrNull()?.let { server ->
            builder.url(chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build())
        }
        return chain.proceed(builder.build())
    }
}
