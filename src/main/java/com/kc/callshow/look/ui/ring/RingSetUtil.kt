/*
 * Sets a downloaded audio file as the device's default phone ringtone. The file's save path is
 * looked up in MediaStore by its DATA column; an existing row's id is turned into a content URI,
 * otherwise a new row flagged as a ringtone is inserted. Either URI goes to RingtoneManager, and
 * only then is the listener called; every failure ends in a toast with no callback.
 */
package com.kc.callshow.look.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.util.LogUtils

object RingSetUtil {
    /**
     * Only success is reported, so a caller cannot tell a failure from no reply.
     */
    interface Listener {
        fun onSuccess()
    }

    fun setDefaultRing(
        activity: Activity?,
        audioUrl: String?,
        title: String?,
        singer: String?,
        listener: Listener?
    ) {
        // A null activity, URL or save path throws at the !! checks and ends in the catch, which
        // shows the failure toast (given an activity) and calls no listener. The cursor is closed
        // once read, before anything else can throw.
        try {
            val path = DownloadHelper.getRingSavePath(audioUrl)
            // Picks the MediaStore audio collection for the storage volume that holds the path.
            val downloadUri = MediaStore.Audio.Media.getContentUriForPath(path!!)
            val cursor = activity!!.contentResolver.query(
                downloadUri!!, arrayOf(
                    MediaStore.MediaColumns._ID
                ), MediaStore.MediaColumns.DATA + "=? ", arrayOf(path),
                null
            )
            // Assigned on both branches: from the found row id or from the insert result.
            val uri: Uri?
            if (cursor != null && cursor.moveToFirst()) {
                // 数据库已经存在
                val id = cursor.getInt(
                    cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID)
                )
                cursor.close()
                // For example, row id 42 gives the collection URI with "/42" appended.
                uri = Uri.withAppendedPath(downloadUri, "" + id)
                LogUtils.e("ring uri 111$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    // Writing the default ringtone needs the WRITE_SETTINGS grant; without it the
                    // SecurityException lands in the catch below and shows the failure toast.
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE,
                        uri
                    )
                    listener?.onSuccess()
                }
            } else {
                cursor?.close()
                // No row matches the path yet, so a new one is built; it is marked as a ringtone
                // and as music but not as a notification or alarm sound.
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, path)
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, singer)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    // Leaves without calling the listener, like every other failure path.
                    return
                }
                // A null result, meaning no row was created, shows the failure toast instead of
                // setting the ringtone.
                uri = activity.contentResolver.insert(downloadUri, values)
                LogUtils.e("ring uri 222$uri")
                if (uri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE,
                        uri
                    )
                    listener?.onSuccess()
                }
            }
        } catch (e: Exception) {
            // Checked because the exception may come from the null activity itself, and a toast
            // needs a context.
            if (activity != null) {
                Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
