/*
 * Lists past search strings and reports a tap on a row's delete icon to the Listener given in
 * setDeleteListener, passing that row's string.
 */
package com.kc.callshow.look.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class SearchHistoryAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_srarch_ls) {
    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name_ls, item)

        // Anko's coroutine onClick runs the block on each click; without a listener the tap is
        // ignored.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).onClick {
            if (mListener != null) {
                mListener?.onClick(item)
            }
        }
    }

    interface Listener {
        fun onClick(name: String);
    }

    fun setDeleteListener(listener: Listener) {
        mListener = listener
    }
}
