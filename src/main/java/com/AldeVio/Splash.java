/*
 * Shows a full-screen splash that plays a two-stage logo rotation and, after one second, checks
 * network connectivity. When online it builds a DatabaseHelper and calls populateTable. When
 * offline it shows an error text and a retry button, and the button repeats the same check. A
 * static reference to the activity is exposed through getInstance. openLanguageScreen starts
 * ListenLanguageActivity and forwards whether the launch intent carried a "notification" extra.
 */
package com.AldeVio;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

public class Splash extends AppCompatActivity {

    /**
     * Assigned in onCreate and returned by getInstance, so it holds the most recently created
     * Splash and keeps that reference after the activity finishes.
     */
    static Splash instance;
    private DatabaseHelper db;
    private TextView error;
    private Button retry;
    private boolean isConnected = false;
    private Boolean notification = false;

    public static Splash getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // requestWindowFeature has to run before setContentView, or the platform throws when the
        // window is already set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Only the extra's presence matters, not its value. The flag is forwarded as a boolean by
        // openLanguageScreen.
        if (getIntent().hasExtra("notification")) {
            notification = true;
        }
        anim();
        retry = findViewById(R.id.retry);
        error = findViewById(R.id.error);
        retry.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection();
            }
        });

        // With a single 1000 ms interval onTick has nothing to do, and onFinish runs the first
        // connectivity check after one second, the same length as the Hindi rotation.
        CountDownTimer waitTimer = new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                checkConnection();
            }
        };
        waitTimer.start();
    }

    /**
     * Both views are hidden first, so a retry that succeeds leaves no stale error on screen. A
     * null active network counts as offline. Each online call creates a new DatabaseHelper and
     * calls populateTable again.
     */
    public void checkConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        retry.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        if (isConnected) {
            db = new DatabaseHelper(this);
            db.populateTable();
        } else {
            retry.setVisibility(View.VISIBLE);
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Here the extra is always present as a boolean, either true or false, unlike the launch
     * intent, where only its presence was tested.
     */
    public void openLanguageScreen() {
        Intent splash_intent = new Intent(getApplicationContext(), ListenLanguageActivity.class);
        splash_intent.putExtra("notification", notification);
        startActivity(splash_intent);
    }

    /**
     * The Hindi image spins for 1000 ms, then its end listener hides it, shows the English image
     * and spins that for another 1000 ms.
     */
    public void anim() {

        final View view_eng = findViewById(R.id.imageViewEng);
        final View view_hin = findViewById(R.id.imageViewHin);

        final Animation rotateHin = AnimationUtils.loadAnimation(this, R.anim.rotate_hindi);
        final Animation rotateEng = AnimationUtils.loadAnimation(this, R.anim.rotate_english);

        rotateHin.setDuration(1000);
        rotateEng.setDuration(1000);

        // The English rotation is the last step of the chain, so nothing follows its end.
        rotateEng.setAnimationListener(null);

        rotateHin.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view_hin.setVisibility(View.GONE);
                view_eng.setVisibility(View.VISIBLE);
                view_eng.setAnimation(rotateEng);
                view_eng.startAnimation(rotateEng);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        view_hin.setAnimation(rotateHin);
        view_hin.startAnimation(rotateHin);
    }
}
