/*
 * Backs an OkHttp CookieJar with an in-memory map from host to its latest cookies, guarded by one
 * lock.
 */
package com.kc.callshow.look.http

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps each host's cookies in memory for the app's run. */
object CookieClass {
    private val store = HashMap<String, List<Cookie>>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Each response replaces the host's list instead of merging with it.
            synchronized(store) { store[url.host] = cookies }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> =
            synchronized(store) { store[url.host]?.filter { it.matches(url) } ?: emptyList() }
    }
}
