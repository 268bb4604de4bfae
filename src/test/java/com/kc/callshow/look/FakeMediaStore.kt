/*
 * Serves content URIs from SQLite, with one table per media kind chosen by the URI's second path
 * segment. A trailing numeric segment narrows a query to that _id. Files open by the path in a
 * row's _data, and thumbnails are written on demand.
 */
package com.kc.callshow.look

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * The phone's MediaStore, as the host lacks one: audio, images and video rows in SQLite, their
 * files by _data, and a thumbnail for each.
 */
class FakeMediaStore : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database, so rows last only as long as this
     * provider; all three tables share the same columns.
     */
    private val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
        for (table in listOf("audio", "images", "video")) execSQL(
            "CREATE TABLE $table (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, artist TEXT, " +
                "is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER, duration INTEGER)"
        )
    }

    private fun table(uri: Uri) = uri.pathSegments[1]
    /**
     * A URI ending in /audio/media/7 gives 7; a non-numeric last segment such as media gives null,
     * meaning the whole table.
     */
    private fun row(uri: Uri) = uri.lastPathSegment!!.toLongOrNull()

    override fun onCreate() = true

    /**
     * Returns the given URI with the new _id appended; insertOrThrow throws on a failed insert
     * instead of returning -1.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values))

    /**
     * With an id in the URI, the caller's selection and args are replaced by _id=?.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        (if (row(uri) != null) db.query(table(uri), projection, "_id=?", arrayOf("${row(uri)}"), null, null, order)
        else db.query(table(uri), projection, selection, args, null, null, order)).also { lastQuery = it }

    companion object {
        /** The cursor of the latest query, to see that the app closed it. */
        var lastQuery: Cursor? = null
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update(table(uri), values, selection, args)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete(table(uri), selection, args)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        query(uri, arrayOf("_data"), null, null, null).use {
            it.moveToFirst()
            ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.parseMode(mode))
        }

    /**
     * Writes a blank 96 by 96 PNG, named by row id, into the cache and returns a read-only
     * descriptor over the whole file; the MIME filter and options are not consulted.
     */
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor {
        val thumb = File(context!!.cacheDir, "thumb_${row(uri)}.png")
        thumb.outputStream().use { Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0, thumb.length())
    }
}
