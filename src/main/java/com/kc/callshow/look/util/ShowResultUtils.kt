/*
 * Stores video history entries as a JSON list under the key "history_manager" through MmkvUtil and
 * Gson, and reloads the whole list on every call. Entries are matched by id, or by comparing a
 * path with DownloadHelper.getVideoSavePath of their url. setHistoryList ignores empty lists, so
 * deleteHistory and clearHistory write a blank value themselves when nothing remains.
 */
package com.kc.callshow.look.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.download.DownloadHelper

/*
   视频历史记录缓存获取
   保存记录
   删除 某一个记录
   获取某一个记录
   清空记录（保留当前来电视频）
 */
object ShowResultUtils {
    fun insertHistory(historyEntity: VideoListBean.DataDTO) {
        val historyList = getHistoryList()
        // Appends without checking for an existing id, so the same video can be stored more than
        // once.
        historyList.add(historyEntity)
        setHistoryList(historyList)
    }

    fun getHistoryList(): MutableList<VideoListBean.DataDTO> {
        val lgString = MmkvUtil.getString("history_manager")
        return if (TextUtils.isEmpty(lgString)) {
            mutableListOf()
        } else Gson().fromJson(
            lgString, object : TypeToken<List<VideoListBean.DataDTO>>() {}
                    .type
        )
    }

    fun setHistoryList(list: MutableList<VideoListBean.DataDTO>) {
        // Because empty lists are skipped, this call on its own can never clear the stored
        // history.
        if (list.isEmpty()) return
        MmkvUtil.set("history_manager",Gson().toJson(list))
    }

    fun findHistoryById(id: String): VideoListBean.DataDTO? {
        var items: VideoListBean.DataDTO? = null
        val historyList = getHistoryList()
        if (historyList.size > 0) {
            // The loop does not stop at a match, so with duplicate ids the last matching entry is
            // returned; the result is null when none match.
            for (item in historyList) {
                if (TextUtils.equals(id, "" + item.id)) {
                    items = item
                }
            }
        }
        return items
    }

    fun findIdByUrl(url: String): String? {
        var itemId: String? = null
        val historyList = getHistoryList()
        if (historyList.size > 0) {
            for (item in historyList) {
                // The url is compared with the local save path derived from each entry's url, not
                // with the remote url itself.
                if (TextUtils.equals(url, DownloadHelper.getVideoSavePath(item.url))) {
                    itemId = item.id
                }
            }
        }
        return itemId
    }

    fun deleteHistory(bean: VideoListBean.DataDTO): Boolean {
        try {
            val historyList = getHistoryList()
            var temp: VideoListBean.DataDTO? = null
            for (historyBean in historyList) {
                if (historyBean.id == bean.id) {
                    temp = historyBean
                }
            }
            if (temp != null) {
                historyList.remove(temp)
            }
            if (historyList.size>0) {
                setHistoryList(historyList)
            } else {
                MmkvUtil.set("history_manager","")
            }
            // Returns true even when no entry had that id; it returns false only if loading or
            // saving throws.
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun clearHistory() {
        val historyList = getHistoryList()
        val iterator = historyList.iterator()
        while (iterator.hasNext()) {
            // Keeps only entries whose save path equals the path stored under "CallPhoneVideo", so
            // the video currently set for calls survives the clear.
            if (DownloadHelper.getVideoSavePath(iterator.next().url) != MmkvUtil.getString("CallPhoneVideo")) {
                iterator.remove()
            }
        }
        if (historyList.isEmpty()) {
            MmkvUtil.set("history_manager","")
        } else {
            setHistoryList(historyList)
        }
    }
}
