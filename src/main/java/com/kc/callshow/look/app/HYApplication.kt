/*
 * Runs per-process startup for the app and keeps a few app-wide objects. initAppConfig sets the
 * static context, MMKV and, on Android P and later, a WebView data-directory suffix for every
 * process other than the package's own. Only in the main process does it start Koin, sound,
 * channel saving, the notification and, depending on channel or consent, Umeng. initSDK also
 * registers this class for activity callbacks, so the resume and pause hooks run only after it.
 * Pausing one of the matched activity classes stops the one-second toast loop that
 * showRepeatingToast starts, and getProxy lazily builds one video cache proxy per application.
 */
package com.kc.callshow.look.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.Toast
import androidx.multidex.MultiDex
import com.danikula.videocache.HttpProxyCacheServer
import com.kc.callshow.look.R
import com.kc.callshow.look.ext.AppConfig
import com.kc.callshow.look.service.FrontNotify
import com.kc.callshow.look.util.ActivityUtil
import com.kc.callshow.look.util.ChannelUtil
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.util.SoundUtils
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class HYApplication : Application(), Application.ActivityLifecycleCallbacks {

    private var toast: Toast? = null
    /**
     * Runs on the main looper. Message 100 re-shows the current toast and schedules itself again
     * one second later. It first removes any pending 100, so only one repeat stays queued.
     */
    private val toastHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                removeMessages(100)
                toast?.show()
                sendEmptyMessageDelayed(100, 1000)//延迟一秒，再次发送handler
            }
        }
    }

    companion object {
        /**
         * Set in initAppConfig. A read before the application's onCreate throws
         * IllegalStateException, because Delegates.notNull has no value yet.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    val PROCESS_NAME = "com.kc.callshow.look"
    override fun onCreate() {
        super.onCreate()
        initAppConfig()
    }

    /**
     * 应用初始化配置（仅主进程继续初始化 Koin、友盟等）
     */
    private fun initAppConfig() {
        CONTEXT = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // WebView cannot share one data directory across processes from P on, so each
            // secondary process gets its own process name as the suffix. If reading /proc fails,
            // processName is null, it differs from packageName, and the !! throws.
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Other processes stop after MMKV, CONTEXT and the WebView suffix are set, so Koin, sound,
        // Umeng and the notification only start here; PROCESS_NAME must equal the process name, or
        // the main process stops too.
        if (!TextUtils.equals(PROCESS_NAME, getProcessName(this))) {
            return
        }

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@HYApplication)
            modules(appModule)
        }
        SoundUtils.init(this)
        saveChannel()


        // The channel decides whether Umeng starts before consent. "xxl-ks" or any name ending in
        // "lm" starts it at once. A channel such as "abc" starts it only when AppConfig.isAgree()
        // is true.
        if (ChannelUtil.getChannel(this).endsWith("lm")
            || ChannelUtil.getChannel(this).equals("xxl-ks")
            || ChannelUtil.getChannel(this).equals("xxl-ts")
            || ChannelUtil.getChannel(this).equals("xxl-tx")
        ) {
            initSDK()
        } else {
            if (AppConfig.isAgree()) {
                initSDK()
            }
        }
        FrontNotify.showNotification(this)

    }

    /**
     * 初始化友盟
     */
    fun initSDK() {
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this))
        UMConfigure.init(
            this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true)
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * 记录渠道号
     */
    private fun saveChannel() {
        // Written on every main-process start, so the stored value always follows the current
        // channel.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))

    }

    /**
     * The first line of /proc/self/cmdline holds the process name padded with NUL bytes. Trimming
     * every char up to ' ' strips them. Any exception yields null.
     */
    private fun getProcessName(context: Context): String? {
        try {
            BufferedReader(FileReader(File("/proc/self/cmdline"))).use { reader ->
                return reader.readLine().trim { it <= ' ' }
            }
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
        return null
    }

    override fun attachBaseContext(baseContext: Context) {
        super.attachBaseContext(baseContext)
        // Installed here because secondary dex files must be loaded before onCreate touches
        // classes in them.
        MultiDex.install(baseContext)
    }

    object StaticParams {
        /**
         * The first call builds and stores the proxy, and later calls return the same instance.
         * The cast throws ClassCastException if the application context is not an HYApplication.
         */
        fun getProxy(context: Context): HttpProxyCacheServer? {
            val app = context.applicationContext as HYApplication
            var proxy = app.proxy
            return if (proxy == null) {
                proxy = app.newProxy()
                app.proxy = proxy
                proxy
            } else proxy
        }
    }

    private var proxy: HttpProxyCacheServer? = null
    private fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(this)
            .maxCacheSize(1024 * 1024 * 1024) // 1 Gb for cache
            .maxCacheFilesCount(100)
            .build()
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Matching is by substring of the class name, so any activity under these package prefixes
        // is handed to ActivityUtil. All other activities are ignored.
        if (activity.javaClass.name.contains("com.kwad.sdk")) {
            ActivityUtil.getInstance().addActivity(activity)
        } else if (activity.javaClass.name.contains("com.qq.e")) {
            ActivityUtil.getInstance().addActivity(activity)
        } else if (activity.javaClass.name.contains("com.bytedance.sdk")) {
            ActivityUtil.getInstance().addActivity(activity)
        } else if (activity.javaClass.name.contains("com.baidu.mobads")) {
            ActivityUtil.getInstance().addActivity(activity)
        } else if (activity.javaClass.name.contains("com.anythink.basead.ui")) {
            ActivityUtil.getInstance().addActivity(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity.javaClass.name.contains("com.qq.e")) {
            // cancelToast stops further re-shows, and toast?.cancel() hides the one on screen.
            // Both are needed to end the loop. The bytedance check here is narrower than on
            // resume, matching only the openadsdk package.
            cancelToast()
            toast?.cancel()
        } else if (activity.javaClass.name.contains("com.bytedance.sdk.openadsdk")) {
            cancelToast()
            toast?.cancel()
        } else if (activity.javaClass.getName().contains("com.kwad.sdk")) {
            cancelToast()
            toast?.cancel()
        } else if (activity.javaClass.getName().contains("com.baidu.mobads")) {
            cancelToast()
            toast?.cancel()
        } else if (activity.javaClass.getName().contains("com.anythink.basead.ui")) {
            cancelToast()
            toast?.cancel()
        }

    }

    fun showRepeatingToast(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)
        // Each call replaces the stored toast, so the handler then re-shows the newest one.
        toast = Toast(context)
        toast!!.setGravity(Gravity.TOP, 0, 150)
        toast!!.duration = Toast.LENGTH_SHORT
        toast!!.view = view
        toast!!.show()
        //Handler不断发送通知刷新Toast
        toastHandler.sendEmptyMessageDelayed(100, 1000)//延迟一秒发送handler
    }

    fun cancelToast() {
        // A null token clears every pending message and callback on this handler, which ends the
        // loop. A toast already shown stays until cancelled or expired.
        toastHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
