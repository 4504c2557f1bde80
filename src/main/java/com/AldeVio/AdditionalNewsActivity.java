/*
 * Shows one news item in detail. The launching Intent supplies an image address, a link and a
 * topic. The image is loaded with Picasso into the header, and the link and topic go as arguments
 * to an AdditionalNewsFragment placed in the frame container. Back, from the system or the
 * on-screen button, finishes the activity.
 */
package com.AldeVio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class AdditionalNewsActivity extends AppCompatActivity {

    /**
     * These stay null and "" until onCreate reads the Intent. loadFragment copies them, so it must
     * run after that.
     */
    private String  link = null, topic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_news);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i = getIntent();

        String image = i.getStringExtra("image");
        link = i.getStringExtra("link");
        topic = i.getStringExtra("topic");
        ImageView imageView = findViewById(R.id.imageView);

        // fit() waits until the ImageView has a size and scales the image to it. The rounding
        // transform is then applied to the scaled result.
        Picasso.get().load(image).fit().transform(new RoundedCornersTransform(12,0)).into(imageView);
        loadFragment(new AdditionalNewsFragment(), "AdditionalNewsFragment");
    }

    public void loadFragment(Fragment fragment, String tag) {

        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("topic", topic);

        // load fragment
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.additional_news_frame_container, fragment, tag);
        // onBackPressed finishes the activity, so the back key closes the screen instead of
        // popping this entry.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The default handling would first pop the fragment transaction and leave the container
        // empty.
        finish();
    }

}
