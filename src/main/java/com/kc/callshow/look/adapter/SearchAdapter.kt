/*
 * Binds search results into the same row layout as the ranked column list. A playing item shows
 * the playing icon and a highlighted title colour instead of its rank number. The two row buttons
 * work as in that list: one opens a web page keyed by item.id, and the other hands the item to the
 * Listener set through setSetListener.
 */
package com.kc.callshow.look.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.ColumnListBean
import com.kc.callshow.look.ext.click
import com.kc.callshow.look.ui.web.WebviewHelper

class SearchAdapter :
    BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.item_column_list) {
    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.iv_close_ti, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.iv_close_aw, item.aword)
        }
        if (item.isPlaying) {
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            // The title colour marks the playing row, and the other branch resets it to dark grey
            // so a recycled row does not keep it.
            holder.setTextColor(R.id.iv_close_ti, Color.parseColor("#C355EB"))
        } else {
            holder.setTextColor(R.id.iv_close_ti, Color.parseColor("#333333"))
            // Resource 0 clears the playing icon before the icon is hidden.
            holder.setImageResource(R.id.iv_close_im, 0)
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
            WebviewHelper.showWeb(
                context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + item.id,
                "设置彩铃"
            )
        }
        // The item is forwarded only when a listener has been set.
        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
            if (mListener != null) {
                mListener?.onClick(item)
            }
        }
    }

    interface Listener {
        fun onClick(bean: ColumnListBean.Data);
    }

    fun setSetListener(listener: Listener) {
        mListener = listener
    }
}
