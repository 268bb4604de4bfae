/*
 * DownloadHelper sets totalBytes once and adds each chunk to downloadedBytes; an unknown length
 * keeps percent at 0.
 */
package com.kc.callshow.look.download

class DownloadTask(val url: String, val savePath: String) {
    var totalBytes: Long = 0
    var downloadedBytes: Long = 0

    /** 0 to 100. */
    val percent: Float
        get() = if (totalBytes > 0) downloadedBytes * 100f / totalBytes else 0f
}
