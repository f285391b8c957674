/*
 * Plays three short sounds (scan success, scan error and coupon) and triggers a short vibration.
 * Each sound has its own MediaPlayer, prepared from a raw resource at a volume that matches the
 * music stream. The constructor creates no players, so reInit must run before any sound can play.
 * close releases every player, and onError either finishes the activity or closes them, after
 * which reInit rebuilds them. Any player left null makes its play method do nothing.
 */
package com.jalnetro.tuochebang.activity.scan.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.jalnetro.plugins.original.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * 描述：提示音工具类，扫描成功，扫描错误，领取优惠券时调用
 */

public class BeepManager implements MediaPlayer.OnErrorListener, Closeable {
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Rewinds a player when it finishes so the next start plays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = mediaPlayer -> mediaPlayer.seekTo(0);
    private MediaPlayer successMediaPlayer;
    private MediaPlayer errorMediaPlayer;
    private MediaPlayer couponMediaPlayer;
    /**
     * The activity serves as the context for resources and system services, and onError can also
     * finish it.
     */
    private Activity mContext;

    public BeepManager(Activity context) {
        mContext = context;
    }

    /**
     * initBeepSound only builds players whose field is null, so nulling all three here forces a
     * full fresh set.
     */
    public void reInit() {
        couponMediaPlayer = null;
        errorMediaPlayer = null;
        successMediaPlayer = null;
        initBeepSound();
    }

    private void initBeepSound() {
        if (successMediaPlayer == null) {
            // Makes the hardware volume keys adjust the music stream, which is the same stream the
            // players use.
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            successMediaPlayer = new MediaPlayer();
            successMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            successMediaPlayer.setOnCompletionListener(beepListener);
            successMediaPlayer.setOnErrorListener(this);
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.scan_success);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback to the current music volume; for example, volume 6 out of a maximum
            // of 15 gives 0.4 on both channels.
            float volumeRatio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
            try {
                successMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed as soon as setDataSource has returned.
                file.close();
                successMediaPlayer.setVolume(volumeRatio, volumeRatio);
                // Prepares synchronously, so start can be called directly when a result arrives.
                successMediaPlayer.prepare();
            } catch (IOException e) {
                // A null player marks the sound as unavailable, and the matching play method then
                // stays silent.
                successMediaPlayer = null;
            }
        }

        if (errorMediaPlayer == null) {
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            errorMediaPlayer = new MediaPlayer();
            errorMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            errorMediaPlayer.setOnCompletionListener(beepListener);
            errorMediaPlayer.setOnErrorListener(this);
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.scan_error);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeRatio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
            try {
                errorMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                errorMediaPlayer.setVolume(volumeRatio, volumeRatio);
                errorMediaPlayer.prepare();
            } catch (IOException e) {
                errorMediaPlayer = null;
            }
        }

        if (couponMediaPlayer == null) {
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            couponMediaPlayer = new MediaPlayer();
            couponMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            couponMediaPlayer.setOnCompletionListener(beepListener);
            couponMediaPlayer.setOnErrorListener(this);
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.scan_coupon);
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumeRatio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
            try {
                couponMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                couponMediaPlayer.setVolume(volumeRatio, volumeRatio);
                couponMediaPlayer.prepare();
            } catch (IOException e) {
                couponMediaPlayer = null;
            }
        }
    }

    /**
     * 播放二维码扫描成功提示音
     */
    public void playSuccessBeepSound() {
        if (successMediaPlayer == null) {
            return;
        }

        // A start while the sound is still playing is ignored rather than restarting it, so rapid
        // repeated triggers give a single beep.
        if (successMediaPlayer.isPlaying()) {
            return;
        }

        successMediaPlayer.start();
    }

    public void playErrorBeepSound() {
        if (errorMediaPlayer == null) {
            return;
        }

        if (errorMediaPlayer.isPlaying()) {
            return;
        }

        errorMediaPlayer.start();
    }

    public void playCouponBeepSound() {
        if (couponMediaPlayer == null) {
            return;
        }

        if (couponMediaPlayer.isPlaying()) {
            return;
        }

        couponMediaPlayer.start();
    }

    public void doVibrate() {
        // getSystemService can return null, in which case nothing vibrates.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // media server died, so finish
            mContext.finish();
        } else {
            // other media player error, so release the players
            close();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    @Override
    public synchronized void close() {
        // Each player is released and its field nulled, so later play calls return early and
        // reInit can rebuild it; a second call with every field already null does nothing.
        if (successMediaPlayer != null) {
            successMediaPlayer.release();
            successMediaPlayer = null;
        }

        if (errorMediaPlayer != null) {
            errorMediaPlayer.release();
            errorMediaPlayer = null;
        }

        if (couponMediaPlayer != null) {
            couponMediaPlayer.release();
            couponMediaPlayer = null;
        }

    }
}
