/*
 * Binds video category tabs with an image, a name, and a selected look driven by each item's
 * isSelected flag.
 */
package com.kc.callshow.look.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.VideoSubBean

class VideoSubAdapter :
    BaseQuickAdapter<VideoSubBean.DataDTO.ColsDTO, BaseViewHolder>(R.layout.item_video_sub) {
    override fun convert(holder: BaseViewHolder, item: VideoSubBean.DataDTO.ColsDTO) {
        // An empty image URL skips loading, so the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(item.simg)) {
            Glide.with(context)
                .load(item.simg)
                .into(holder.getView<ImageView>(R.id.iv_image))
        }
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name, item.name)
        }
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // other state.
        if (item.isSelected) {
            holder.setBackgroundResource(R.id.ll_selected, R.drawable.shape_red_1)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#C355EB"))
        } else {
            // Resource id 0 removes the background.
            holder.setBackgroundResource(R.id.ll_selected, 0)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#FFFFFF"))
        }
    }
}
