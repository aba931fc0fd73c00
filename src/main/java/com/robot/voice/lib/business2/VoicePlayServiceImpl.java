/*
 * Plays one file at a time with a fresh MediaPlayer per call. startPlayVoice first stops and
 * releases the current player, then prepares and starts the new one synchronously. Completion,
 * error and setup failure all end in stop, which releases the given player but clears the field
 * only if it still holds that player, so a late callback from an old player cannot clear a newer
 * one. Only failures reach the PlayCallback.
 */
package com.robot.voice.lib.business2;

import android.media.MediaPlayer;

import com.robot.voice.lib.interfaces.PlayCallback;
import com.robot.voice.lib.interfaces.VoicePlayService;
import com.robot.voice.lib.utils.MLog;

/**
 * 语音播放：一次播放一个文件
 */
public class VoicePlayServiceImpl implements VoicePlayService {
    /**
     * The current player, or null when none was started or the last one has been stopped.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void startPlayVoice(String filePath, final PlayCallback mPlayCallback) {
        stopPlayVoice();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop(player);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop(player);
                callBackError(mPlayCallback, what, "play error " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            MLog.e("play error " + filePath, e);
            stop(player);
            callBackError(mPlayCallback, 0, "play error " + e.getMessage());
        }
    }

    @Override
    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            stop(mediaPlayer);
        }
    }

    private void callBackError(PlayCallback mPlayCallback, int errorCode, String errorMessage) {
        if (mPlayCallback != null) {
            mPlayCallback.onError(errorCode, errorMessage);
        }
    }

    private void stop(MediaPlayer player) {
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        if (mediaPlayer == player) {
            mediaPlayer = null;
        }
    }
}
