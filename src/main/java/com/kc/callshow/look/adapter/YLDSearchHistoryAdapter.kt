/*
 * Lists search-history strings, each with a delete icon. Tapping the icon passes that row's string
 * to the Listener from setDeleteListener. The adapter itself does not change its data on the tap.
 */
package com.kc.callshow.look.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import android.widget.ImageView

class YLDSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.yld_item_srarch_ls) {

    private var mListener: Listener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name_ls, item)

        holder.itemView.findViewById<ImageView>(R.id.iv_delete).onClick {
            mListener?.onClick(item)
        }

    }

    fun setDeleteListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener {
        fun onClick(name: String)
    }
}
