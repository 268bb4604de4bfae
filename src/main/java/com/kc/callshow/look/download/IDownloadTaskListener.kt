/*
 * Callbacks that DownloadHelper drives: onPrepare, then onStart, onDownloading once per chunk,
 * then onCompleted or onError. onPrepare and the early onError for a missing URL run on the
 * caller's thread.
 */
package com.kc.callshow.look.download

/**
 * Progress of a download. Except for onAlreadyDownload, the calls come from the download thread.
 */
interface IDownloadTaskListener {
    fun onAlreadyDownload()
    fun onPrepare(downloadTask: DownloadTask?)
    fun onStart(downloadTask: DownloadTask?)
    fun onDownloading(downloadTask: DownloadTask?)
    fun onPause(downloadTask: DownloadTask?)
    fun onCancel(downloadTask: DownloadTask?)
    fun onCompleted(downloadTask: DownloadTask?)
    fun onError(downloadTask: DownloadTask?, errorCode: Int)
}
