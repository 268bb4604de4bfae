/*
 * Binds video category tabs. The tab with isSelected set gets the accent color and has its name
 * copied into tv_name_bj. Other tabs get grey text and an empty tv_name_bj. An item with an empty
 * name is not bound at all.
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.VideoSubBean

class YLDVideoSubAdapter : BaseQuickAdapter<VideoSubBean.DataDTO.ColsDTO, BaseViewHolder>(R.layout.yld_item_video_sub) {

    override fun convert(holder: BaseViewHolder, item: VideoSubBean.DataDTO.ColsDTO) {
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name_r, item.name)

            if (item.isSelected) {
                holder.setTextColor(R.id.tv_name_r, context.resources.getColor(R.color.colorAccent))
                holder.setText(R.id.tv_name_bj, item.name)
            } else {
                holder.setTextColor(R.id.tv_name_r, context.resources.getColor(R.color.color_999999))
                holder.setText(R.id.tv_name_bj, "")
            }
        }
    }

}
