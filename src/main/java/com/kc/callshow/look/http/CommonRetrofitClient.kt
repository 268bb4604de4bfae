/*
 * Creates an ApiService for one host type and keeps HTTP cookies through CookieClass.cookieJar.
 */
package com.kc.callshow.look.http

import okhttp3.OkHttpClient

/**
 * @description: 通用上网处理客户端
 */
class CommonRetrofitClient(hostType: Int) : RetrofitClient() {

    /**
     * The service is built lazily on first access, and that is when getClient reads the header
     * values.
     */
    val service: ApiService by lazy {
        getService(ApiService::class.java, hostType)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        //处理对http cookies的处理
        builder.cookieJar(CookieClass.cookieJar)
    }
}
