/*
 * Handles taps on the search results. A second tap on the playing row at mSearchPosition pauses it
 * and clears every search item's playing flag. Any other tap sets type 1, plays that row, flags
 * only items sharing its id and clears the column list's flags. The tapped position is stored
 * either way.
 */
package com.kc.callshow.look.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class YCRingFragmentSearchItemClick(private val fragment: YCRingFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        if (fragment.isPlaying() && fragment.mSearchPosition == position) {
            fragment.pause()
            for (item in fragment.searchList) {
                item.isPlaying = false
            }
            fragment.searchAdapter?.notifyDataSetChanged()

        } else {
            fragment.type = 1
            fragment.play(fragment.searchList[position].audiourl)

            for (item in fragment.searchList) {
                item.isPlaying = item.id == fragment.searchList[position].id
            }
            fragment.searchAdapter?.notifyDataSetChanged()

            for (item in fragment.columnList) {
                item.isPlaying = false
            }
            fragment.columnListAdapter?.notifyDataSetChanged()
        }

        fragment.mSearchPosition = position
    }

}
