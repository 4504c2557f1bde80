/*
 * Builds its list once the view exists, filling it from DatabaseHelper.getDiffTypes for the saved
 * language. A tap on a row opens AudioPlayerActivity with type "Podcast" for that row's category.
 * While resumed it sets DatabaseHelper.podcastFragmentOnScreen, and the static instance lets
 * outside code call reloadCategories on the fragment last shown.
 */
package com.AldeVio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio-news categories cached for the chosen language; a category opens its items in
 * AudioPlayerActivity.
 */
public class PodcastFragment extends Fragment {

    /**
     * Set in onViewCreated, so it is null before the first view and keeps the last fragment after
     * that.
     */
    private static PodcastFragment instance;
    /**
     * The adapter and the tap handler share this one list, so it is refilled in place rather than
     * replaced.
     */
    private List<Info> infoList = new ArrayList<>();
    private ListAdapter mAdapter;
    private String lang;

    public static PodcastFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_podcast, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = this;
        lang = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("language", "english");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new ListAdapter(infoList, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View v, int position) {
                // position indexes the same list the adapter draws, so the row tapped is the
                // category opened.
                Info info = infoList.get(position);
                startActivity(new Intent(getContext(), AudioPlayerActivity.class).putExtra("type", "Podcast")
                        .putExtra("category", info.getCategory()).putExtra("lang", lang).putExtra("image", info.getImage()));
            }
        }));
        reloadCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared again in onPause, so the flag holds only while this list is on screen.
        DatabaseHelper.podcastFragmentOnScreen = true;
        TrackerApplicationClass.getInstance().trackScreenView("Audio News Screen");
    }

    @Override
    public void onPause() {
        DatabaseHelper.podcastFragmentOnScreen = false;
        super.onPause();
    }

    /** Reloads the categories from the cache. */
    public void reloadCategories() {
        // Needs onViewCreated to have run, since mAdapter is set there. Clearing first keeps a
        // reload from duplicating rows, and notifyDataSetChanged then redraws the list from the
        // refilled contents.
        infoList.clear();
        infoList.addAll(new DatabaseHelper(getContext()).getDiffTypes(lang));
        mAdapter.notifyDataSetChanged();
    }
}
