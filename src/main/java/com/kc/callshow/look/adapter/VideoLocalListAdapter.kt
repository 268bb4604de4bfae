package com.kc.callshow.look.adapter

import android.provider.MediaStore
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.VideoInfo
import com.kc.callshow.look.callshow.CallingTimeUtil
import com.kc.callshow.look.callshow.CheckDefaultUtil
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.view.GlideRoundTransform

class VideoLocalListAdapter :
    BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video_list) {
    override fun convert(holder: BaseViewHolder, item: VideoInfo) {
        // A recycled row drops the previous item's thumbnail first.
        Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_video))
        if (item.contentUri != null) {
            // The thumbnail is looked up by item.id. A null bitmap leaves the image view empty.
            val bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(),
                item.id, MediaStore.Video.Thumbnails.MINI_KIND, null
            )
            if (bitmap != null) {
                Glide.with(context)
                    .load(bitmap)
                    .transform(GlideRoundTransform(5))
                    .into(holder.getView<ImageView>(R.id.iv_video))
            }
        }
        // Shows minutes and seconds. For example, 75000 ms gives "01:15", and 5000 ms gives "00:05".
        holder.setText(R.id.tv_name, CallingTimeUtil.getCallingTime(item.duration / 1000))
        // Without the default dialer role the stored call-show video no longer applies
        if (!CheckDefaultUtil.isDefaultPhoneCallApp(context)) {
            MmkvUtil.set("CallPhoneVideo", "")
        }
        // Local rows match the stored value by content URI string, not by download path as in
        // VideoListAdapter.
        if (item.contentUri.toString() == MmkvUtil.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.iv_bg, true)
        } else {
            holder.setVisible(R.id.iv_bg, false)
        }
    }
}
