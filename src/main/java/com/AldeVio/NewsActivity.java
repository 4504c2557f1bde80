/*
 * Fills each text view from an intent extra as HTML and hides any view whose extra is absent. It
 * loads the image with rounded corners or hides it, and shows the link button only when a link was
 * passed.
 */
package com.AldeVio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Shows one news item as it is given in the extras; its link, if any, opens in WebviewActivity.
 */
public class NewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        final Intent intent = getIntent();
        show(R.id.title, intent.getStringExtra("title"));
        show(R.id.category, intent.getStringExtra("category"));
        show(R.id.date, intent.getStringExtra("pubDate"));
        show(R.id.description, intent.getStringExtra("description"));

        ImageView image = findViewById(R.id.image);
        // TextUtils.isEmpty hides the image for both a missing and an empty extra.
        if (TextUtils.isEmpty(intent.getStringExtra("image"))) {
            image.setVisibility(View.GONE);
        } else {
            // fit() scales the image to the view's size before the corners are rounded with radius
            // 20 and no margin.
            Picasso.get().load(intent.getStringExtra("image")).fit().transform(new RoundedCornersTransform(20, 0)).into(image);
        }

        View link = findViewById(R.id.link);
        // Only a missing link hides the button; an empty string still shows it.
        link.setVisibility(intent.getStringExtra("link") == null ? View.GONE : View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsActivity.this, WebviewActivity.class).putExtra("link", intent.getStringExtra("link")));
            }
        });
    }

    /**
     * A null extra hides the view and clears its text; any other value is parsed as HTML, so tags
     * and entities render instead of showing raw.
     */
    private void show(int id, String html) {
        TextView textView = findViewById(id);
        textView.setVisibility(html == null ? View.GONE : View.VISIBLE);
        textView.setText(html == null ? "" : Html.fromHtml(html));
    }
}
