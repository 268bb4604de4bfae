package com.kc.callshow.look

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Each test gets a fresh application, so the Koin that HYApplication starts is stopped after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        StubServers.start()
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** The app's buttons drop a second tap within 2 s (RxUtils.doubleClick), in real time. */
    fun afterThrottle() = Thread.sleep(2100)
}
