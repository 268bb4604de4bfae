/*
 * Holds one volume for all MyVideoPlayer instances. setVolume stores it in a static field and
 * applies it to the current player if that player has a media interface. onPrepared applies the
 * stored value once each player's media is ready, so a level chosen before playback still holds.
 */
package com.kc.callshow.look.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The call-show video player. Its volume is one setting for every player: 0 mutes, 1 is full.
 */
public class MyVideoPlayer extends JzvdStd {
    private static int volume = 1;

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setVolume(int value) {
        volume = value;
        Jzvd current = CURRENT_JZVD;
        if (current != null && current.mediaInterface != null) {
            current.mediaInterface.setVolume(value, value);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (mediaInterface != null) {
            mediaInterface.setVolume(volume, volume);
        }
    }
}
