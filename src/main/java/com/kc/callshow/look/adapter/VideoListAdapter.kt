/*
 * Binds online videos into a grid with a Picasso preview, the video name, and a marker. The marker
 * shows when the local save path that DownloadHelper derives from item.url equals the value stored
 * in MMKV under CallPhoneVideo.
 */
package com.kc.callshow.look.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kc.callshow.look.R
import com.kc.callshow.look.bean.VideoListBean
import com.kc.callshow.look.callshow.CheckDefaultUtil
import com.kc.callshow.look.download.DownloadHelper
import com.kc.callshow.look.util.MmkvUtil
import com.kc.callshow.look.view.CircleCornerForm
import com.squareup.picasso.Picasso

class VideoListAdapter :
    BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.item_video_list) {
    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        val imageView = holder.getView<ImageView>(R.id.iv_video)
        if (!TextUtils.isEmpty(item.pvurl)) {
            Picasso.get()
                .load(item.pvurl)
                .transform(CircleCornerForm(5))
                .into(imageView)
        } else {
            // A recycled row drops the previous item's preview.
            Picasso.get().cancelRequest(imageView)
            imageView.setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tv_name, item.nm)
        }
        // Without the default dialer role the stored call-show video no longer applies
        if (!CheckDefaultUtil.isDefaultPhoneCallApp(context)) {
            // This clear runs before the comparison below, so the comparison sees the cleared
            // value.
            MmkvUtil.set("CallPhoneVideo", "")
        }
        // When the paths are equal, iv_bg is shown. Every other row hides it explicitly, because
        // rows are recycled and could otherwise keep an earlier marker.
        if (DownloadHelper.getVideoSavePath(item.url) == MmkvUtil.getString("CallPhoneVideo")) {
            holder.setVisible(R.id.iv_bg, true)
        } else {
            holder.setVisible(R.id.iv_bg, false)
        }

    }
}
