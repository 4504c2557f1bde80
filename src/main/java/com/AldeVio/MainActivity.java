/*
 * Shows only the sections the cached language record marks "y", wires every button to its screen
 * or fragment, and opens with text news, or with audio news when text news is off. The static
 * player service and instance outlive this activity, so every screen reaches the same player. In
 * onResume the player bar appears once "AudioDetails" holds a name. A tap on the bar rebuilds the
 * AudioPlayerActivity intent from those saved values.
 */
package com.AldeVio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The main screen: offers the sections the chosen language has, opens every other screen, holds
 * the app's player and reopens the last audio from the player bar.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set anew by every onCreate, so it points at the latest MainActivity.
     */
    static MainActivity instance;
    /**
     * Created only once per process from the application context, so recreating this activity
     * keeps the same player and its playback.
     */
    public static MediaPlayerService mediaPlayerService;
    private String language;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        if (mediaPlayerService == null) {
            mediaPlayerService = new MediaPlayerService(getApplicationContext());
        }
        // Falls back to "english" when no language has been saved.
        language = getSharedPreferences("UserDetails", MODE_PRIVATE).getString("language", "english");

        // [text news, audio news, programs], each "y" or "n"; empty for a language not cached.
        ArrayList<String> sections = new DatabaseHelper(this).getLangInfo(language);
        // The size check hides all three sections when the language has no cached record, instead
        // of failing on get.
        boolean news = sections.size() == 3 && sections.get(0).equals("y");
        boolean audioNews = sections.size() == 3 && sections.get(1).equals("y");
        findViewById(R.id.news).setVisibility(news ? View.VISIBLE : View.GONE);
        findViewById(R.id.audioNews).setVisibility(audioNews ? View.VISIBLE : View.GONE);
        findViewById(R.id.programs).setVisibility(sections.size() == 3 && sections.get(2).equals("y") ? View.VISIBLE : View.GONE);

        findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new AIRNewsFragment());
            }
        });
        findViewById(R.id.audioNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new PodcastFragment());
            }
        });
        findViewById(R.id.programs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The programs feed is asked for by appending the language to its query, so the
                // list matches the chosen language.
                startActivity(new Intent(MainActivity.this, AudioPlayerActivity.class).putExtra("type", "Programs")
                        .putExtra("url", "http://airworldservice.org/app/prasarbharati/programs.php?langs=" + language)
                        .putExtra("lang", language));
            }
        });
        findViewById(R.id.liveRadio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AudioPlayerActivity.class).putExtra("type", "Radio").putExtra("lang", language));
            }
        });
        findViewById(R.id.regionalMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MapsActivity.class));
            }
        });
        findViewById(R.id.additionalNews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Additional News gets its feed, banner image and topic entirely from these
                // extras.
                startActivity(new Intent(MainActivity.this, AdditionalNewsActivity.class)
                        .putExtra("image", "http://airworldservice.org/app/prasarbharati/images/special_reports.png")
                        .putExtra("link", "http://airworldservice.org/app/prasarbharati/additional_news.php")
                        .putExtra("topic", "Special Reports"));
            }
        });
        findViewById(R.id.aboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
            }
        });
        findViewById(R.id.changeLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListenLanguageActivity.class).putExtra("changeLanguage", "y"));
            }
        });
        findViewById(R.id.playerBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads what saveUserAudioDetails last stored; the saved "pos" goes out as
                // "index", and "lang" falls back to the current language when none was saved.
                // fromBottomPlayer is set only on this path.
                SharedPreferences audio = getSharedPreferences("AudioDetails", MODE_PRIVATE);
                startActivity(new Intent(MainActivity.this, AudioPlayerActivity.class)
                        .putExtra("type", audio.getString("type", null))
                        .putExtra("category", audio.getString("category", null))
                        .putExtra("url", audio.getString("url", null))
                        .putExtra("image", audio.getString("image", null))
                        .putExtra("lang", audio.getString("lang", language))
                        .putExtra("index", audio.getInt("pos", 0))
                        .putExtra("fromBottomPlayer", true));
            }
        });

        // Text news is shown first when both sections are on; with neither, the container stays
        // empty.
        if (news) {
            loadFragment(new AIRNewsFragment());
        } else if (audioNews) {
            loadFragment(new PodcastFragment());
        }
        // Started after the first fragment is set, so the notification screen opens above a ready
        // main screen and Back returns to it.
        if (getIntent().getBooleanExtra("notification", false)) {
            startActivity(new Intent(this, NotificationActivity.class));
        }
    }

    private void loadFragment(Fragment fragment) {
        // replace leaves a single fragment in the container, and without addToBackStack a Back
        // press leaves the activity rather than returning to the previous section.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackerApplicationClass.getInstance().trackScreenView("Main Screen");
        // The player bar shows the last audio saved, once there is one.
        String name = getSharedPreferences("AudioDetails", MODE_PRIVATE).getString("name", null);
        findViewById(R.id.playerBar).setVisibility(name == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.playerTitle)).setText(name);
    }

    public boolean checkConnection() {
        // No active network gives false; a network that is still connecting already counts as
        // online.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
