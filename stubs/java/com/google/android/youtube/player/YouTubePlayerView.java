// Stand-in for the YouTube Android Player API, which no registry serves. Only the members the app
// calls; it checks no key and plays nothing: the view shows the id of the video cued.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A player view; initialize always succeeds, and a cued video's id is shown as text. */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setPlayerStyle(PlayerStyle style) {
            }

            @Override
            public void cueVideo(String videoId) {
                setText("Video: " + videoId);
            }
        }, false);
    }
}
