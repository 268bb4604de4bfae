/*
 * Opens a web page inside a full-screen dialog whose title bar closes it when tapped.
 * showAgreement fetches the agreement config on the IO dispatcher and picks the entry whose key
 * matches. It then calls showWeb back on the main thread with that entry's url. If no address can
 * be found, a toast is shown instead of a page.
 */
package com.kc.callshow.look.ui.web

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.NEW_URL
import com.kc.callshow.look.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a web page full screen under its title. showAgreement finds an agreement page's address by its
 * key in the backend's agreement config.
 */
object WebviewHelper {

    fun showWeb(context: Context?, url: String, title: String) {
        // A null context returns with neither a page nor a toast.
        context ?: return
        val webView = WebView(context)
        // Setting a WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
        val dialog = Dialog(context, android.R.style.Theme_Material_Light_NoActionBar)
        val titleView = TextView(context)
        titleView.text = title
        titleView.textSize = 18f
        titleView.gravity = Gravity.CENTER
        titleView.setPadding(0, 24, 0, 24)
        titleView.setOnClickListener { dialog.dismiss() }
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(titleView)
        // Zero height with weight 1 lets the page fill all the space under the title.
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        dialog.setContentView(root)
        // The WebView is destroyed however the dialog goes away, whether by a title tap or by the
        // back key.
        dialog.setOnDismissListener { webView.destroy() }
        dialog.show()
    }

    fun showAgreement(context: Context?, key: String, title: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val url = try {
                withContext(Dispatchers.IO) {
                    CommonRetrofitClient(NEW_URL).service.getAgreementConfig().apiData()
                }?.firstOrNull { it.key == key }?.url
            } catch (e: Exception) {
                null
            }
            // Null here covers a failed request, a null list and a missing key alike.
            if (url == null) {
                ToastUtils.showShort("请检查网络是否连接!")
            } else {
                showWeb(context, url, title)
            }
        }
    }
}
