package com.AldeVio;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The app's one audio player, shared by every screen through MainActivity.mediaPlayerService, and
 * the music stream's volume.
 */
public class MediaPlayerService {

    private Context context;
    private AudioManager audioManager;
    private SimpleExoPlayer player;

    public MediaPlayerService(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Plays url from its start and returns the player for a PlayerControlView. ExoPlayer tells a
     * live stream from a file by itself, so live changes nothing here.
     */
    public SimpleExoPlayer initialise(String url, boolean live) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
        }
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        return player;
    }

    /** Null until the first initialise. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
