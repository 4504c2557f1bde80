// Stand-in for the YouTube Android Player API, which no registry serves. Only the members the app
// calls; it checks no key and plays nothing: the view shows the id of the video cued.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum PlayerStyle {
        DEFAULT
    }

    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);
}
