/*
 * Port 0 lets the system pick a free port, and the system property carries the resulting base URL.
 * Whichever of start, unreachable or server is used first starts the server.
 */
package com.kc.callshow.look

import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in server once per test sandbox and points the app at it, and creates the
 * manifest's content providers, as the phone does at start.
 */
object StubServers {
    val server: StubServer by lazy {
        StubServer(0, Paths.get("stubs/server/data")).also {
            System.setProperty("callshow.server", "http://127.0.0.1:${it.port()}/")
        }
    }

    fun start(): StubServer {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        return server
    }

    /** Runs block with the app pointed at url, where no stand-in server answers, then points it back. */
    fun unreachable(url: String = "http://127.0.0.1:1/", block: () -> Unit) {
        System.setProperty("callshow.server", url)
        try {
            block()
        } finally {
            // The address is restored in finally, so a failing block still leaves the app pointed
            // at the server. Reading server here starts it if nothing had yet.
            System.setProperty("callshow.server", "http://127.0.0.1:${server.port()}/")
        }
    }

    /**
     * Runs the main looper, its clock moving on 50 ms a turn, until check holds: network replies
     * arrive on other threads.
     */
    fun waitFor(timeoutMs: Long = 10000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Each turn advances the looper clock 50 ms and sleeps 20 ms of real time. The default
            // 10 s therefore allows at most 500 turns, up to 25 s of looper time, and check runs
            // only after idling.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
