package com.AldeVio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the last push notification that FireBaseMessagingService saved: its title, and its body,
 * which is saved as the date. Opened from a notification, it stands over MainActivity, its
 * parent, which Back then shows.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        SharedPreferences settings = getSharedPreferences("UserDetails", MODE_PRIVATE);
        String title = settings.getString("title", "");
        List<Info> infoList = new ArrayList<>();
        if (!title.isEmpty()) {
            infoList.add(new Info(5, null, title, settings.getString("date", ""), null, null, null, null, false));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ListAdapter(infoList, this));
    }
}
