/*
 * Base class for the Robolectric tests. Before each test it starts StubServers, reports external
 * storage as mounted and registers FakeMediaStore. After each test it stops Koin and pops every
 * activity that ActivityUtil holds.
 */
package com.kc.callshow.look

import android.os.Environment
import android.provider.MediaStore
import com.kc.callshow.look.util.ActivityUtil
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

/**
 * Sets the phone up as one would find it (the stand-in server, mounted storage, a MediaStore). Each test gets a
 * fresh application, so the Koin that HYApplication starts is stopped after it, and its screens closed.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        StubServers.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries, inserts and file
        // opens are answered from FakeMediaStore's SQLite tables.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun stopApp() {
        stopKoin()
        ActivityUtil.getInstance().popAllActivity()
    }

    /** The app's buttons drop a second tap within 2 s (RxUtils.doubleClick), in real time. */
    fun afterThrottle() = Thread.sleep(2100)
}
