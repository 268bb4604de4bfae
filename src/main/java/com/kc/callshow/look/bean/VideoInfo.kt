/*
 * Mutable holder of a video's id, duration and content Uri, zero or null until set.
 */
package com.kc.callshow.look.bean

import android.net.Uri

class VideoInfo {
    var id: Long = 0
    /** Length in milliseconds. */
    var duration: Int = 0
    var contentUri: Uri? = null
}
