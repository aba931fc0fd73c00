/*
 * Takes transient audio focus for recording, or gives it back.
 */
package com.robot.voice.lib.utils;

import android.content.Context;
import android.media.AudioManager;

public class VoiceUtil {
    /**
     * 录音时取得音频焦点，让其他应用暂停播放；mute 为 false 时交还焦点
     *
     * @return 是否成功
     */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            // Both branches pass a null listener, so later focus changes are not observed, and the
            // abandon call matches the request made with that same null listener.
            return am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
