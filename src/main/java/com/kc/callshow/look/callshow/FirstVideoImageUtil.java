/*
 * Turns a local video path into a Bitmap of one frame using MediaMetadataRetriever, returning null
 * when the retriever rejects the source.
 */
package com.kc.callshow.look.callshow;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import lombok.SneakyThrows;

public class FirstVideoImageUtil {
    /**
     * Lets checked exceptions from the retriever escape without a throws clause; only
     * IllegalArgumentException is caught below.
     */
    @SneakyThrows
    public static Bitmap getLocalVideoBitmap(String videourl) {
        Bitmap bitmap = null;
        //实例化一个MediaMetadataRetriever对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //设置数据源
            retriever.setDataSource(videourl);
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failed setDataSource, so the retriever's native resources are
            // always freed.
            retriever.release();
        }
        return bitmap;
    }

}
