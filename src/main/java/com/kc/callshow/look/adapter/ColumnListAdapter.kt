/*
 * Binds ranked list entries into rows, switching each row between a playing state and a numbered
 * rank state by the item's isPlaying flag. Each row has two buttons: one opens a web page keyed by
 * the item's id, the other passes the item to the Listener registered through setSetListener.
 * Click handlers are reattached on every bind, so they always refer to the item currently shown in
 * that row.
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

class ColumnListAdapter :
    BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.item_column_list) {
    /**
     * Null until setSetListener is called, so clicks on the second button do nothing until then.
     */
    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: ColumnListBean.Data) {
        // An empty title or aword leaves the view's existing text untouched.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.iv_close_ti, item.title)
        }
        if (!TextUtils.isEmpty(item.aword)) {
            holder.setText(R.id.iv_close_aw, item.aword)
        }
        // A playing row swaps the rank number for the playing icon, gives the row a grey
        // background and shows the top and bottom separator views.
        if (item.isPlaying) {
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_f5f5f5))
            holder.setVisible(R.id.view_top, true)
            holder.setVisible(R.id.view_bottom, true)
        } else {
            // The first three ranks get highlighted colors
            if (holder.position == 0) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            // The rank shown is one-based: position 0 shows "1" and position 3 shows "4".
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.resources.getColor(R.color.color_ffffff)
            )
            holder.setGone(R.id.view_top, true)
            holder.setGone(R.id.view_bottom, true)
        }
        // Appends item.id as the wno query value and opens the page in the web helper with a fixed
        // title.
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
            WebviewHelper.showWeb(
                context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + item.id,
                "设置彩铃"
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
            if (mListener != null) {
                mListener?.onClick(item)
            }
        }
    }

    interface Listener {
        fun onClick(bean: ColumnListBean.Data);
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setSetListener(listener: Listener) {
        mListener = listener
    }
}
