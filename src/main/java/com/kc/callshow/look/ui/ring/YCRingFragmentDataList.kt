/*
 * Loads one page of up to 20 column items for YCRingFragment, using from as the offset. It closes
 * the matching refresh or load-more spinner, then turns load-more off after a short page. It fills
 * or extends columnList in reversed order and re-attaches the adapter's row-tap and set listeners.
 * Any exception also closes the spinner and is passed to toException.
 */
package com.kc.callshow.look.ui.ring

import com.kc.callshow.look.R
import com.kc.callshow.look.adapter.YLDColumnListAdapter
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.http.CommonRetrofitClient
import com.kc.callshow.look.http.VIDEO_URL
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.HashMap
import java.util.UUID

internal suspend fun YCRingFragment.loadDataList() {
    try {
        val map = HashMap<String, Any>()
        map["a"] = "d5be54d3df6bddba"
        map["id"] = subId!!
        map["px"] = from
        map["ps"] = 20

        map["tc"] = UUID.randomUUID().toString().replace("-", "")


        val bean = CommonRetrofitClient(VIDEO_URL).service.getColumnList(map)


        // A from of 0 means a refresh and any other value means a load-more. The spinner is closed
        // before data is checked, so it also stops when data is null.
        if (from == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }

        if (bean.data == null) {
            return
        }

        // A short page means there is nothing more to load
        if (bean.data!!.size < 20) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        }


        if (from == 0) {
            // A refresh reverses the response list in place. Later pages are each reversed and
            // then appended, so a page of ids 1..20 is stored as 20..1 after the earlier pages.
            columnList = bean.data as MutableList<ColumnListBean.Data>
            columnList.reverse()
            columnListAdapter?.setNewInstance(columnList)
        } else {
            columnList.addAll((bean.data as MutableList<ColumnListBean.Data>).reversed())
            columnListAdapter?.setList(columnList)
        }

        columnListAdapter!!.setOnItemClickListener { adapter, view, position ->
            for (item in columnList) {
                item.isPlaying = false
            }
            // Tapping the row that is playing pauses it. Any other tap sets type 0, plays that row
            // and marks only items with its id as playing.
            if (isPlaying() && mPosition == position) {
                pause()
            } else {
                type = 0
                play(columnList[position].audiourl)

                for (item in columnList) {
                    item.isPlaying = item.id == columnList[position].id
                }
            }
            columnListAdapter!!.notifyDataSetChanged()
            mPosition = position
        }

        columnListAdapter!!.setSetListener(object : YLDColumnListAdapter.Listener {
            override fun onClick(bean: ColumnListBean.Data) {
                // Items with status 0 are ignored here.
                if (bean.status == 0) {
                    return
                }

                mAudioBean = bean
                checkAndRequestPermission()


            }
        })


    } catch (e: Exception) {
        if (from == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }

        toException(e)
    }
}
