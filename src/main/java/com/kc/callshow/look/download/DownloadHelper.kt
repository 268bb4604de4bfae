/*
 * Maps a URL to a fixed file under external storage and fetches it with one shared OkHttp client.
 * downloadUrl returns right after its checks. A missing URL or path reports onError, and an
 * existing target reports onAlreadyDownload. Otherwise a new thread streams the body into a .part
 * file and renames it to the target only after the whole body is read. Because the name depends
 * only on the URL, the same URL always maps to the same file in a given folder.
 */
package com.kc.callshow.look.download

import android.os.Environment
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Where call videos and rings are kept (/sdcard/callshow/video and /ring, named by the URL's
 * hash), and an HTTP download into them that reports its progress.
 */
object DownloadHelper {
    private val client by lazy { OkHttpClient() }

    private fun fileName(url: String): String {
        // MD5 of the URL's bytes written as hex through BigInteger; leading zero digits are
        // dropped, so the name can be shorter than 32 characters.
        val hash = BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16)
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        // For a URL ending in /a/b.mp3?x=1 the query is cut, b.mp3 gives mp3, and the name is
        // hash.mp3; with no dot, or an extension over 4 characters, only the hash is used.
        return if (ext.isEmpty() || ext.length > 4) hash else "$hash.$ext"
    }

    private fun savePath(folder: String, url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return Environment.getExternalStorageDirectory().path + File.separator + "callshow" +
                File.separator + folder + File.separator + fileName(url)
    }

    @JvmStatic
    fun getVideoSavePath(url: String?): String? = savePath("video", url)

    @JvmStatic
    fun getRingSavePath(url: String?): String? = savePath("ring", url)

    /**
     * Downloads url to savePath (the video path unless told), on a thread of its own.
     */
    @JvmStatic
    @JvmOverloads
    fun downloadUrl(url: String?, listener: IDownloadTaskListener, savePath: String? = getVideoSavePath(url)) {
        if (url.isNullOrEmpty() || savePath == null) {
            listener.onError(null, -1)
            return
        }
        val file = File(savePath)
        // Only the finished file counts; a leftover .part file does not stop a new download.
        if (file.exists()) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask(url, savePath)
        listener.onPrepare(task)
        Thread {
            // Writing to the .part file first means a partly written file never sits at savePath;
            // on failure it is deleted.
            val part = File("$savePath.part")
            try {
                listener.onStart(task)
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        listener.onError(task, response.code)
                        // Leaves the worker before the .part file is opened, so there is nothing
                        // to clean up.
                        return@Thread
                    }
                    // contentLength is -1 when the server sends no length, which keeps percent at
                    // 0.
                    task.totalBytes = body.contentLength()
                    // Creates callshow/video or callshow/ring when they do not exist yet.
                    file.parentFile?.mkdirs()
                    part.outputStream().use { out ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(8192)
                            var n = input.read(buffer)
                            while (n >= 0) {
                                out.write(buffer, 0, n)
                                task.downloadedBytes += n
                                listener.onDownloading(task)
                                n = input.read(buffer)
                            }
                        }
                    }
                }
                part.renameTo(file)
                listener.onCompleted(task)
            } catch (e: Exception) {
                part.delete()
                listener.onError(task, -1)
            }
        }.start()
    }
}
