/*
 * Binds category tab names and highlights the tab whose isSelected flag is set. That tab gets the
 * accent color and has its name copied into tv_name_bj. Other tabs get dark text and an empty
 * tv_name_bj. An item with an empty name is not bound at all.
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.ColumnSutBean

class YLDColumnSubAdapter : BaseQuickAdapter<ColumnSutBean.Data.Col, BaseViewHolder>(R.layout.yld_item_column_sub) {

    override fun convert(holder: BaseViewHolder, item: ColumnSutBean.Data.Col) {
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name_r, item.name)
            if (item.isSelected) {
                holder.setText(R.id.tv_name_bj, item.name)
                holder.setTextColor(R.id.tv_name_r, context.resources.getColor(R.color.colorAccent))
            } else {
                holder.setText(R.id.tv_name_bj, "")
                holder.setTextColor(R.id.tv_name_r, context.resources.getColor(R.color.color_333333))
            }
        }
    }

}
