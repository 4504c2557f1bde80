// Stand-in for the YouTube Android Player API, which no registry serves. Only the members the app
// calls; it checks no key and plays nothing: the view shows the id of the video cued.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a YouTubePlayerView lives in. */
public class YouTubeBaseActivity extends Activity {
}
