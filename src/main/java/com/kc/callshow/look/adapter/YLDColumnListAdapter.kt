/*
 * Binds ranked column entries. A row that is not playing shows its 1-based rank, colored by
 * position. The playing row swaps the rank for a playing icon, turns grey and shows two action
 * buttons. The highlight comes only from each item's isPlaying flag, so moving it means changing
 * that flag and refreshing rows. One button opens a web page for the item through WebviewHelper.
 * The other passes the item to the Listener set by setSetListener.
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

class YLDColumnListAdapter : BaseQuickAdapter<ColumnListBean.Data, BaseViewHolder>(R.layout.yld_item_column_list) {

    /**
     * Null until setSetListener is called, and until then the tv_set_ls tap does nothing.
     */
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
            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_f5f5f5))

            holder.setVisible(R.id.tv_set_cl, true)
            holder.setVisible(R.id.tv_set_ls, true)
        } else {

            // Positions 0, 1 and 2 each get their own rank color, and every later row shares a
            // grey one. For example, position 4 shows "5" in grey.
            if (holder.position == 0) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))
            } else if (holder.position==1){
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))
            }else if (holder.position==2){
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))
            }else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())
            holder.setBackgroundColor(R.id.ll_bg, context.resources.getColor(R.color.color_ffffff))

            holder.setGone(R.id.tv_set_cl, true)
            holder.setGone(R.id.tv_set_ls, true)
        }

        // Click handlers are reattached on every bind, so a recycled row always acts on the item
        // it currently shows rather than the one it was first bound to.
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
            WebviewHelper.showWeb(context,"https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno="+item.id,"设置彩铃")
        }


        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
            mListener?.onClick(item)
        }
    }


    fun setSetListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener {
        fun onClick(bean: ColumnListBean.Data)
    }

}
