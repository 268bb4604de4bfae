/*
 * Extracts the audio of an MP4 file into a separate MP4 that holds only that audio track,
 * reporting the outcome through an optional callback. separateMp4 finds an audio track with
 * MediaExtractor and measures the time gap between two samples. It then copies every sample into a
 * MediaMuxer, with timestamps spaced by that gap. The call blocks until the copy ends, and the
 * listener runs on the calling thread.
 */
package com.kc.callshow.look.callshow

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer

object Mp4Separater {
/**
 * Receives true once the muxer has stopped, and false on any failure that is caught.
 */
interface Listener{
    fun onResult(result:Boolean?)
}

/**
 * Copies the audio track of mp4Path into a new MP4 at outAudioPath and reports true or false
 * through listener. A source that cannot be read, or that holds no audio track, reports false.
 */
fun separateMp4(mp4Path: String?, outAudioPath: String?, listener: Listener? = null) {
    val srcFile = File(mp4Path)
    val extractor = MediaExtractor()
    try {
        //设置视频数据源
        extractor.setDataSource(srcFile.absolutePath)
    } catch (e: IOException) {
        e.printStackTrace()
        extractor.release()
        listener?.onResult(false)
        return
    }
    var audioTrackIndex = 0
    var audioMediaFormat: MediaFormat? = null
    //获取轨道数量
    val trackCount = extractor.trackCount
    // When there are several audio tracks, the last one found wins.
    for (i in 0 until trackCount) {
        val mediaFormat = extractor.getTrackFormat(i)
        val type = mediaFormat.getString(MediaFormat.KEY_MIME)
        if (type.startsWith("audio")) {
            audioTrackIndex = i
            audioMediaFormat = mediaFormat
        }
    }
    if (audioMediaFormat == null) {
        extractor.release()
        listener?.onResult(false)
        return
    }

    //创建输出的音频文件
    val file = File(outAudioPath)
    // An existing output is deleted here; the check below creates it again before the muxer opens
    // it.
    if (file.exists()) {
        file.delete()
    } else {
        file.parentFile.mkdirs()
        file.createNewFile()
    }
    try {
        val byteBuffer =
            ByteBuffer.allocate(audioMediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
        extractor.selectTrack(audioTrackIndex)
        val audioTrackFormat = extractor.getTrackFormat(audioTrackIndex)

        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            if (!file.createNewFile()) {
                Log.e(
                    "Mp4Separater",
                    "音频文件创建失败"
                )
            }
        }
        val mediaMuxer = MediaMuxer(outAudioPath!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        //添加音轨
        val writeAudioTrackIndex = mediaMuxer.addTrack(audioTrackFormat)
        mediaMuxer.start()
        val chunkSize = 500 * 1024 //每次读取样本的缓冲大小
        val byteBufferAudio = ByteBuffer.allocate(chunkSize)
        val bufferInfo = MediaCodec.BufferInfo()
        // These probe reads skip a leading sample whose flags equal SAMPLE_FLAG_SYNC, then take
        // the time gap between two consecutive samples as the fixed sample duration. For AAC at
        // 44.1 kHz that is about 23219 µs (1024 / 44100 s).
        extractor.readSampleData(byteBufferAudio, 0)
        if (extractor.sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) {
            extractor.advance()
        }
        extractor.readSampleData(byteBufferAudio, 0)
        val firstSampleTime = extractor.sampleTime
        extractor.advance()
        extractor.readSampleData(byteBufferAudio, 0)
        val secondSampleTime = extractor.sampleTime
        val audioSampleTime = Math.abs(secondSampleTime - firstSampleTime)
        // Nothing read by the probe is written; the track is deselected and reselected before the
        // copy loop reads from it again.
        extractor.unselectTrack(audioTrackIndex)
        extractor.selectTrack(audioTrackIndex)
        while (true) {
            val sampleSize = extractor.readSampleData(byteBufferAudio, 0)
            if (sampleSize < 0) {
                break
            }
            bufferInfo.flags = extractor.sampleFlags
            //存储下一个样本
            extractor.advance()
            bufferInfo.size = sampleSize
            bufferInfo.offset = 0
            // presentationTimeUs starts at 0 and grows before each write, so sample n gets n times
            // the gap: 23219, 46438 and so on. Source timestamps are ignored.
            bufferInfo.presentationTimeUs += audioSampleTime
            mediaMuxer.writeSampleData(writeAudioTrackIndex, byteBufferAudio, bufferInfo)
        }
        mediaMuxer.stop()
        mediaMuxer.release()
        extractor.release()
        Log.e(
            "Mp4Separater",
            "提取成功"
        )
        listener?.onResult(true)
    } catch (e: FileNotFoundException) {
        Log.e(
            "Mp4Separater",
            "separate: 错误原因=$e"
        )
        e.printStackTrace()
        listener?.onResult(false)
    } catch (e: IOException) {
        Log.e(
            "Mp4Separater",
            "separate: 222错误原因=$e"
        )
        e.printStackTrace()
        listener?.onResult(false)
    }
    extractor.release()
}
}
