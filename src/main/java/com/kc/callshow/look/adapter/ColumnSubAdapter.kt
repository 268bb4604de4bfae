/*
 * Binds column names into tab rows; a second text view repeats the name only for the selected item
 * and is blanked for every other item.
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.ColumnSutBean

class ColumnSubAdapter :
    BaseQuickAdapter<ColumnSutBean.Data.Col, BaseViewHolder>(R.layout.item_column_sub) {
    override fun convert(holder: BaseViewHolder, item: ColumnSutBean.Data.Col) {
        // With an empty name, neither text view is updated.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name_r, item.name)
            if (item.isSelected) {
                holder.setText(R.id.tv_name_bj, item.name)
            } else {
                holder.setText(R.id.tv_name_bj, "")
            }
        }
    }
}
