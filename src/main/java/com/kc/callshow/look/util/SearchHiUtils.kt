/*
 * Keeps a search history list as a JSON string under the key "ssls_lb", read and written through
 * MmkvUtil with Gson. Each change loads the whole list, edits it and stores it back. An empty list
 * is stored as a blank value, which getHistoryList reads back as an empty list.
 */
package com.kc.callshow.look.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SearchHiUtils{
    fun insertHistory(name: String) {
        val historyList = getHistoryList()
        val iterator = historyList.iterator()
        // All earlier copies of the name are removed before it is appended, so each term appears
        // once and the newest sits at the end.
        while (iterator.hasNext()){
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        historyList.add(name)
        setHistoryList(historyList)
    }

    fun getHistoryList(): MutableList<String> {
        val lgString = MmkvUtil.getString("ssls_lb")
            return if (TextUtils.isEmpty(lgString)) {
                mutableListOf()
            } else Gson().fromJson(lgString, object : TypeToken<List<String>>() {}.type)
        }

    fun deleteHistoryList(name: String): List<String> {
        val historyList = getHistoryList()
        val iterator = historyList.iterator()
        while (iterator.hasNext()){
            if (iterator.next() == name) {
                iterator.remove()
            }
        }
        setHistoryList(historyList)
        return historyList
    }

    fun setHistoryList(list: List<String>) {
        if (list.isEmpty()) {
            MmkvUtil.set("ssls_lb","")
            return
        }
        MmkvUtil.set("ssls_lb",Gson().toJson(list))
    }

    fun clearHistory() {
        MmkvUtil.set("ssls_lb","")
    }
}
