package com.veldanix.promotion;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Plays the promotion's video file on the surface it is given. */
public class VideoDisplayer {
    String videoFilePath;
    MediaPlayer mediaPlayer;
    boolean prepared;

    public VideoDisplayer(String videoFilePath, Activity activity) {
        this.videoFilePath = videoFilePath;
    }

    /** With startNow it is prepared and played at once, with no display. */
    public void SetupMediaPlayer(boolean startNow) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(videoFilePath);
        if (startNow) {
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** onPrepared runs once the background preparation completes, then playback starts. */
    public void PrepareAndStartMediaPlayer(final MediaPlayer.OnPreparedListener onPrepared) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                onPrepared.onPrepared(mp);
                mp.start();
            }
        });
        mediaPlayer.prepareAsync();
    }

    public void InterstitialSetup(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void StartMediaPlayer(SurfaceHolder holder) {
        InterstitialSetup(holder);
        mediaPlayer.start();
    }

    /** Safe to call again. */
    public void ReleaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
