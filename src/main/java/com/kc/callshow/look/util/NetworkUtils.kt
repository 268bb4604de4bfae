/*
 * safeApiCall turns any Exception thrown by a suspending request into ResultData.Error so that it
 * does not propagate. isInternetAvailable checks the active connection through the
 * application-wide context.
 */
package com.kc.callshow.look.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.kc.callshow.look.app.HYApplication
import com.kc.callshow.look.bean.ResultData

suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call.invoke()
    } catch (e: Exception) {
        ResultData.Error(e)
    }
}

/*
 * 网络是或否是连通
 */
fun isInternetAvailable(): Boolean {
    val connectivityManager = HYApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and later, the active network counts only if it uses Wi-Fi, cellular or
        // Ethernet transport; a missing manager or network gives false.
        val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || networkCapabilities?.hasTransport(
            NetworkCapabilities.TRANSPORT_CELLULAR
        ) == true
                || networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
    } else {
        // Older versions read the active NetworkInfo and accept only the Wi-Fi or mobile types.
        val networkInfo = connectivityManager?.activeNetworkInfo
        networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI
                || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
    }
}
