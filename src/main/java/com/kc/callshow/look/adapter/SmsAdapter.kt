/*
 * Shows each quick-reply string in tv_sms_content of an item_sms row, while BaseQuickAdapter
 * handles holder creation and the data list.
 */
package com.kc.callshow.look.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R

/** The quick SMS replies. */
class SmsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sms) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_sms_content, item)
    }
}
