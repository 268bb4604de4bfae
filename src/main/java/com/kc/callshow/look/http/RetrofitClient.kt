/*
 * Base class that builds a Retrofit service on an OkHttp client with common header parameters,
 * logging, a body-buffering interceptor and 5-second timeouts. getService builds a client through
 * getClient, and getClient calls handleBuilder so that subclasses can add their own settings
 * before the build. Every call to getService makes a new client and a new Retrofit instance.
 */
package com.kc.callshow.look.http

import com.kc.callshow.look.util.AppUtils
import com.kc.callshow.look.util.DeviceUtils
import com.kc.callshow.look.util.MmkvUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * @description: Retrofit客户端封装
 */
abstract class RetrofitClient {

    /**
     * 公共请求头参数
     */
    protected open fun getCommonHeadParams(): Map<String, Any> {
        // The map is built once for each getClient call, so reqtime holds the time the client was
        // built, not the time of each request.
        val map: MutableMap<String, Any> = HashMap()
        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val reqTime = System.currentTimeMillis()
        // A version name like "1.2.3" becomes "123" and then 123. A name with other non-digits
        // throws NumberFormatException.
        val appVersion = AppUtils.getAppVersionName().replace(".", "").toInt()
        map["brand"] = brand
        map["reqtime"] = reqTime
        map["reqAppSource"] = "kkldx"
        map["appver"] = appVersion
        map["reqimei"] = ""
        // Falls back to an empty string when no channel is stored.
        map["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return map
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * A response body can be read only once. This interceptor reads the whole body into a string
     * and rebuilds the response with a fresh body of the same media type, so later readers can
     * still read it. Large bodies are held fully in memory.
     */
    private val mLoggingInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            val responseBody = response.body
            val mediaType = responseBody?.contentType()
            val content = response.body?.string()
            return response.newBuilder()
                .body(if (content != null) content.toResponseBody(mediaType) else null)
                .build()
        }
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
            .apply { level = HttpLoggingInterceptor.Level.BASIC }
        // OkHttp runs interceptors in the order they are added, so the header interceptor runs
        // before both logging steps.
        builder.addInterceptor(HttpCommonInterceptor(getCommonHeadParams()))
            .addInterceptor(loggingInterceptor)
            .addInterceptor(mLoggingInterceptor)
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // This runs after the defaults, so subclasses can add to or replace them.
        handleBuilder(builder)
        return builder.build()
    }

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S = Retrofit.Builder()
        .client(getClient())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(getHost(hostType))
        .build()
        .create(serviceClass)

    companion object {
        // The value is in seconds and is used for both the connect and read timeouts.
        private const val TIME_OUT = 5
    }
}
