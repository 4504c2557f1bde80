/*
 * Plays one YouTube video whose id comes from the "link" extra, beside the "name" and
 * "description" extras shown as HTML. onCreate fills the text, starts player initialisation with
 * this activity as the callback and fires updateVideoCount in the background. On success the video
 * is cued only on a fresh start. On a recoverable failure an error dialog is shown, and the player
 * is initialised again when it returns through onActivityResult. onStart pauses MainActivity's
 * shared media player service each time the activity starts.
 */
package com.AldeVio;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MapVideoPlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayer youTubePlayer = null;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    /**
     * Set in onCreate before the player or the POST reads it.
     */
    private String link = "";
    public interface RecyclerViewItemClickListener {
        void onClick(View v, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_video_play);
        ImageButton btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        this.link = intent.getStringExtra("link");
        String description = intent.getStringExtra("description");
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(name));
        ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(description));
        this.youTubeView = findViewById(R.id.youtube_view);
        initialiseYoutube();
        // Runs on the thread pool after link is set, so the POST body carries this video's id.
        new updateVideoCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://prasarbharati.org/pb/code/index.php/channels/updateViewCountNewsApp/");
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors get the library's dialog under RECOVERY_DIALOG_REQUEST; any other
        // error shows a toast with the result filled into error_player.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
            return;
        }
        Toast.makeText(this, String.format(getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its state, so cueing again would reset it. cueVideo prepares the
        // video without starting playback.
        if (!wasRestored) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.cueVideo(this.link);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code for this request starts initialisation again.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    private void initialiseYoutube() {
        this.youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onStart() {
        // Assumes MainActivity has already set its static mediaPlayerService; the pause runs
        // before super.onStart().
        MainActivity.mediaPlayerService.pause();
        super.onStart();
    }
    class updateVideoCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground( String... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The body is JSON text built by concatenation: a link of abc gives
                // {"link":"abc"}, sent as application/octet-stream.
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), "{\"link\":\"" + link +"\"}");
                Request request = new Request.Builder().url(params[0])
                        .post(body)
                        .build();
                // The response is closed without being read; any failure is only logged.
                client.newCall(request).execute().close();
            } catch (Exception e) {
                Log.e("responseUpdateVideo", "", e);

            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
