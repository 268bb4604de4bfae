/*
 * The qualifiers fix a 360 by 640 dp screen at xhdpi, so the saved picture is 720 by 1280 pixels.
 */
package com.kc.callshow.look

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.callshow.look.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's launcher (run by ./start, not by the tests): the stand-in server, then the
 * application and MainActivity, as a phone would start them. Draws the first screen to
 * target/start/main.png and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        println("stand-in server at " + "http://127.0.0.1:${StubServers.start().port()}/")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // runCatching swallows the timeout, so the screen is saved and printed even if the video
        // list never fills.
        runCatching { StubServers.waitFor { (activity.findViewById<RecyclerView>(R.id.rcv_video).adapter?.itemCount ?: 0) > 0 } }
        println("screen: " + File(draw(activity.window.decorView, "main")).path)
        texts(activity.window.decorView).forEach { println("  " + it) }
    }

    companion object {
        fun draw(root: View, name: String): String {
            // The root must already be laid out, because a zero width or height makes createBitmap
            // throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory; mkdirs creates target/start on first
            // use.
            val file = File("target/start/$name.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file.path
        }

        fun texts(view: View): List<String> = when {
            // A hidden view hides its whole subtree, so the walk stops there. TextView subclasses
            // such as buttons are read as text, and blank texts are dropped.
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
