/*
 * Keeps one shared SoundPool of short raw clips keyed by string name and plays them one at a time.
 * init builds the pool if it is absent and loads every clip. playSound calls init lazily when the
 * map is missing, stops the last stream and starts the requested one. destroy releases everything,
 * so the next playSound rebuilds the pool.
 */
package com.kc.callshow.look.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.kc.callshow.look.R
import com.kc.callshow.look.app.HYApplication

object SoundUtils {

    private var mSoundPool: SoundPool? = null
    /**
     * Maps a string key to the sound ID returned by load; since the keys are strings, an id of any
     * other type never matches.
     */
    private var mSoundResource: MutableMap<Any, Int>? = null
    /**
     * Holds the stream ID from the latest play call, which is stopped before the next clip starts;
     * it starts at 0.
     */
    private var mSoundStreamId: Int = 0
    private var mAudioManager: AudioManager? = null


    fun init(context: Context) {
        mSoundResource = HashMap()
        if (mSoundPool == null) {
            val attributes =
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC
                )
                    .build()
            mSoundPool =
                SoundPool.Builder().setMaxStreams(16).setAudioAttributes(attributes).build()
        }
        // SoundPool loads clips asynchronously, so a clip requested right after init may not be
        // ready and then plays nothing.
        mSoundResource!!.put("shake_audio", mSoundPool!!.load(context, R.raw.shake_audio, 1))
        mSoundResource!!.put("answer_right", mSoundPool!!.load(context, R.raw.answer_right, 1))
        mSoundResource!!.put("answer_wrong", mSoundPool!!.load(context, R.raw.answer_wrong, 1))
        mSoundResource!!.put("coin", mSoundPool!!.load(context, R.raw.coins, 1))
        mSoundResource!!.put("coin_collect", mSoundPool!!.load(context, R.raw.coin_collect, 1))
        mSoundResource!!.put("zero_three", mSoundPool!!.load(context, R.raw.zero_three, 1))
        mSoundResource!!.put("zero_five", mSoundPool!!.load(context, R.raw.zero_five, 1))
        mSoundResource!!.put("one", mSoundPool!!.load(context, R.raw.one, 1))
        mSoundResource!!.put("five", mSoundPool!!.load(context, R.raw.five, 1))
        mSoundResource!!.put("ten", mSoundPool!!.load(context, R.raw.ten, 1))
        mSoundResource!!.put("twenty", mSoundPool!!.load(context, R.raw.twenty, 1))
        mSoundResource!!.put("thirty", mSoundPool!!.load(context, R.raw.thirty, 1))
        mSoundResource!!.put("fifty", mSoundPool!!.load(context, R.raw.fifty, 1))
        mSoundResource!!.put("one_hundred", mSoundPool!!.load(context, R.raw.one_hundred, 1))
        mSoundResource!!.put("cash", mSoundPool!!.load(context, R.raw.cash, 1))
        mSoundResource!!.put("zero_one", mSoundPool!!.load(context, R.raw.zero_one, 1))
    }

    /**
     * loop follows SoundPool: 0 plays once and -1 repeats until stopped; an unknown id does
     * nothing.
     */
    fun playSound(id: Any, loop: Int = 0) {
        if (mAudioManager == null) {
            mAudioManager = HYApplication.CONTEXT.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        if (mSoundResource == null) {
            // This path runs after destroy, which also nulled the pool, so init creates a new one.
            init(HYApplication.CONTEXT as HYApplication)
        }
        if (mSoundResource!!.get(id) != null) {
            mSoundPool!!.stop(mSoundStreamId)
            mSoundStreamId =
                mSoundPool!!.play(mSoundResource!!.get(id)!!, 1f, 1f, 0, loop, 1f)
        }
    }

    fun destroy() {
        if (mAudioManager != null) {
            mAudioManager = null
        }
        if (mSoundPool != null) {
            mSoundPool!!.release()
            mSoundPool = null
        }
        if (mSoundResource != null) {
            mSoundResource!!.clear()
            mSoundResource = null
        }
    }
}
