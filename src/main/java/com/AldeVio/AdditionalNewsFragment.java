/*
 * Shows one section of an additional-news feed in a RecyclerView. onViewCreated reads the feed
 * address, topic and section index from the fragment arguments and starts a background fetchNews
 * task. That task downloads a JSON array, takes the element at index pos, reads its "type", and
 * turns each entry of its "data" array into an Info. onPostExecute then copies those Info objects
 * into the shared infoList and calls setRecyclerView, which picks the layout and tap behaviour for
 * that type. The list, adapter, type and touch listener are fields shared by the view callbacks
 * and the task, so setRecyclerView relies on a fetch having set type first.
 */
package com.AldeVio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdditionalNewsFragment extends Fragment {

    /**
     * The adapter is built once around this list instance. Its contents are only cleared or
     * replaced in place, never reassigned, so the adapter keeps seeing the current entries.
     */
    private List<Info> infoList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ListAdapter mAdapter;
    // The tap handling that the last fetch set up; the next fetch replaces it, not adds to it.
    private RecyclerTouchListener touchListener;
    /**
     * Index into the top-level JSON array that selects this fragment's section. It is also joined
     * with topic into the key saved when audio starts playing.
     */
    private int pos = 0;
    private String link = "";
    private String topic = "";
    /**
     * Overwritten from the JSON by each fetch. If a fetch fails before reading "type", the
     * previous value stays, so setRecyclerView reuses the last layout with an empty, hidden list.
     */
    private String type = "text";

    public AdditionalNewsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_additional_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments link stays null, and new URL(null) then fails inside the fetch's catch
        // handlers, leaving an empty list rather than crashing.
        link = null;

        if (args != null) {
            link = args.getString("link", null);
            topic = args.getString("topic", "");
            // getInt returns 0 when "pos" is absent, so the first section is shown by default.
            pos = args.getInt("pos");
        }

        recyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new ListAdapter(infoList, getContext());

        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the new fetch removes stale rows at once. The
                // spinner is stopped right away instead of when the results arrive.
                infoList.clear();
                mAdapter.notifyDataSetChanged();
                new fetchNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
                pullToRefresh.setRefreshing(false);
            }
        });

        // infoList is a field, so it is emptied in case the fragment instance outlives an earlier
        // view that filled it.
        infoList.clear();
        new fetchNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link);
    }

    /**
     * Each recognised type sets its own layout: two grid columns for text, three for video, and a
     * single linear column for audio and info. Each also attaches the adapter and installs a tap
     * handler. An unknown type, or a null context, skips all branches, leaving only the webview
     * hiding, sorting and refresh below.
     */
    void setRecyclerView(String type) {
        if(type.equals("text") && getContext() != null) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext().getApplicationContext(), 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            // The previous listener is removed before the new one is added, so after a refresh or
            // repeated fetch each tap is handled once.
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(getContext(), recyclerView, new RecyclerViewItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // position matches infoList because the list is sorted below before
                    // notifyDataSetChanged, so the adapter and the list share one order.
                    Info currentInfo = infoList.get(position);
                    if(currentInfo.getId() != 9){
                        if(MainActivity.getInstance().checkConnection()){
                            // The entry's fields travel to NewsActivity as string extras; nothing
                            // is fetched again there.
                            Intent show = new Intent(getContext(), NewsActivity.class);
                            show.putExtra("description", currentInfo.getDescription());
                            show.putExtra("title", currentInfo.getName());
                            show.putExtra("link", currentInfo.getLink());
                            show.putExtra("image", currentInfo.getImage());
                            show.putExtra("pubDate", currentInfo.getPubDate());
                            show.putExtra("category", currentInfo.getCategory());
                            startActivity(show);
                        }else {
                            Snackbar.make(MainActivity.getInstance().findViewById(R.id.mainLayout), "Can't Connect to Internet. Try Again Later.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }));
        }
        else if(type.equals("video") && getContext() != null){
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(getContext(), recyclerView, new RecyclerViewItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Info currentInfo = infoList.get(position);
                    if(currentInfo.getId() != 9) {
                        if(MainActivity.getInstance().checkConnection() && getView() != null) {
                            // Playback in the shared media service is paused before the in-page
                            // webview, which is hidden whenever results arrive, is shown and loads
                            // the entry's link.
                            MainActivity.mediaPlayerService.pause();
                            WebView myWebView = getView().findViewById(R.id.webview);
                            myWebView.setVisibility(View.VISIBLE);
                            myWebView.getSettings().setJavaScriptEnabled(true);
                            myWebView.getSettings().setDomStorageEnabled(true);
                            myWebView.getSettings().setAppCacheEnabled(true);
                            myWebView.getSettings().setLoadsImagesAutomatically(true);
                            myWebView.loadUrl(currentInfo.getAudioLink());
                        }else{
                            Snackbar.make(MainActivity.getInstance().findViewById(R.id.mainLayout), "Can't Connect to Internet. Try Again Later.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }));
        }
        else if(type.equals("audio") && getContext() != null){
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(getContext(), recyclerView, new RecyclerViewItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Info currentInfo = infoList.get(position);
                    if(currentInfo.getId() != 9){
                        if(MainActivity.getInstance().checkConnection() && currentInfo.getAudioLink() != null && getContext() != null){
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences("AudioDetails", Context.MODE_PRIVATE);
                            PrefManager prefManager = new PrefManager(getContext().getApplicationContext());
                            // Records where the current audio came from. With topic "sports" and
                            // pos 2, the second argument is "sports+2", followed by the entry
                            // name, feed link, the "lang" preference (default "english") and the
                            // tapped position.
                            prefManager.saveUserAudioDetails("Additional News", topic + "+" + String.valueOf(pos), currentInfo.getName(), link, null, sharedPreferences.getString("lang", "english"), position);
                            // Only spaces are encoded, so "a b.mp3" becomes "a%20b.mp3"; other
                            // characters pass through unchanged.
                            MainActivity.mediaPlayerService.initialise(currentInfo.getAudioLink().replaceAll(" ", "%20"), false);
                        }
                        else {
                            Snackbar.make(MainActivity.getInstance().findViewById(R.id.mainLayout), "Can't Connect to Internet. Try Again Later.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }));
        }
        else if(type.equals("info") && getContext() != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView.addOnItemTouchListener(touchListener = new RecyclerTouchListener(getContext(), recyclerView, new RecyclerViewItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Info currentInfo = infoList.get(position);
                    if(currentInfo.getId() != 9){
                        if(MainActivity.getInstance().checkConnection()){
                            Intent openWebView = new Intent(getContext(), WebviewActivity.class);
                            openWebView.putExtra("link", currentInfo.getLink());
                            startActivity(openWebView);
                        }
                        else {
                            Snackbar.make(MainActivity.getInstance().findViewById(R.id.mainLayout), "Can't Connect to Internet. Try Again Later.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }));
        }

        // Hidden on every rebuild so a video opened from an earlier list does not stay on top of
        // the new one.
        if(getView() != null)
            getView().findViewById(R.id.webview).setVisibility(View.GONE);

        if(infoList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The list is sorted newest first only when there are entries; an empty list just
            // hides the RecyclerView.
            Collections.sort(infoList, new InfolistComparator());
        }
        else
            recyclerView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Tries the "yyyy-MM-dd HH:mm:ss" pattern first, then "dd-MM-yyyy | hh:mm aa", and rewrites a
     * match in the weekday-prefixed pattern that InfolistComparator parses. A string neither
     * pattern accepts is returned unchanged. null is returned only if the outer block itself
     * throws.
     */
    public String parseDate(String unformattedDate) {
        try {
            DateFormat dbStyle = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat existingHTML = new SimpleDateFormat("dd-MM-yyyy | hh:mm aa");
            DateFormat output = new SimpleDateFormat("EEE, dd-MM-yyyy | hh:mm aa");
            try {
                return output.format(dbStyle.parse(unformattedDate));
            } catch (Exception e) {
                try {
                    return output.format(existingHTML.parse(unformattedDate));
                } catch (Exception e1) {
                    Log.e("Error", "Date Parsing", e1);
                    // Unparseable dates are kept as they came
                    return unformattedDate;
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Date Formatting", e);
        }
        return null;

    }

    /**
     * Parses into its own tempInfoList off the main thread. infoList is touched only in
     * onPostExecute, which runs on the main thread.
     */
    class fetchNews extends AsyncTask<String, Void, String> {
        private List<Info> tempInfoList = new ArrayList<>();

        @Override
        protected String doInBackground(String... links) {
            try {
                URL url = new URL(links[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                try {
                    // Every line is kept with a trailing newline. If reading fails midway, the
                    // partial text is still parsed and normally fails as JSON, giving no entries.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                        result.append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    JSONArray news = new JSONArray(result.toString());
                    // A pos outside the array, or a missing "type" or "data", throws here. The
                    // exception is caught below and leaves tempInfoList empty.
                    JSONObject currObject = news.getJSONObject(pos);
                    type = currObject.getString("type");
                    JSONArray data = currObject.getJSONArray("data");
                    // A missing key in entry i ends the loop through the catch below. Entries
                    // added before it are kept, and types other than the four handled add nothing.
                    for (int i = 0; i < data.length(); i++) {
                        currObject = data.getJSONObject(i);
                        if (type.equals("text")) {
                            String title = currObject.getString("title"), body = currObject.getString("body"), image, link, unformatedPubDate, pubDate;
                            image = currObject.getString("image");
                            link = currObject.getString("news_url");
                            unformatedPubDate = currObject.getString("date");
                            pubDate = parseDate(unformatedPubDate);
                            // The id passed first differs by type: 2 for text, 11 for video, and
                            // 14 for both audio and info.
                            Info newInfo = new Info(2, null, title, body, image, pubDate, null, link, false);
                            tempInfoList.add(newInfo);
                        } else if (type.equals("video")) {
                            String title = currObject.getString("title"), body = currObject.getString("body"), videoId, thumbnailUrl, link, unformatedPubDate, pubDate;

                            thumbnailUrl = currObject.getString("image");
                            videoId = currObject.getString("video_url");
                            link = currObject.getString("news_url");
                            unformatedPubDate = currObject.getString("date");
                            pubDate = parseDate(unformatedPubDate);

                            Info newInfo = new Info(11, null, title, body, thumbnailUrl, pubDate, videoId, link, false);
                            tempInfoList.add(newInfo);
                        } else if (type.equals("audio")) {
                            String title = currObject.getString("title"), description = currObject.getString("content"), link;
                            link = currObject.getString("link");
                            // Title and content are joined with a single space to form the
                            // displayed name. Audio entries carry no date, so they reach the
                            // comparator with a null pubDate.
                            Info newInfo = new Info(14, null, title + " " + description, null, null, null, link, null, false);
                            tempInfoList.add(newInfo);
                        }
                        else if(type.equals("info")) {
                            String name = currObject.getString("name"), link;
                            link = currObject.getString("link");
                            Info newInfo = new Info(14, null, name, null, null, null, null, link, false);
                            tempInfoList.add(newInfo);
                        }
                    }
                } catch (Exception e) {
                    Log.e("JSON", "Exception: " + e.getMessage());
                }
            } catch(MalformedURLException e){
                Log.e("", "MalformedURLException: " + e.getMessage());
            } catch(ProtocolException e){
                Log.e("", "ProtocolException: " + e.getMessage());
            } catch(IOException e){
                Log.e("", "IOException: " + e.getMessage());
            } catch(Exception e){
                Log.e("", "Exception: " + e.getMessage());
            }
            // The returned link is not used by onPostExecute.
            return links[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // Contents are replaced rather than the list being reassigned, keeping the adapter
            // bound to the same instance.
            infoList.clear();
            infoList.addAll(tempInfoList);
            setRecyclerView(type);
        }
    }

    /**
     * Lets the anonymous handlers in setRecyclerView be passed wherever RecyclerTouchListener
     * expects its ClickListener.
     */
    public interface RecyclerViewItemClickListener extends RecyclerTouchListener.ClickListener {
        void onClick(View view, int position);
    }

    /**
     * Orders entries newest first by parsing pubDate in the format parseDate produces;
     * d1.compareTo(d0) reverses the natural order. A null date on either side, or a date string
     * that fails to parse, makes it return 1, so audio and info entries, which have no dates,
     * always get 1.
     */
    class InfolistComparator implements Comparator<Info> {
        @Override
        public int compare(Info info0, Info info1) {
            if(info0.getPubDate() == null || info1.getPubDate() == null){
                return 1;
            }else {
                try {
                    DateFormat output = new SimpleDateFormat("EEE, dd-MM-yyyy | hh:mm aa");
                    Date d0 = output.parse(info0.getPubDate());
                    Date d1 = output.parse(info1.getPubDate());
                    return d1.compareTo(d0);
                } catch (Exception e) {
                    Log.e("Date Exception", "", e);
                    return 1;
                }
            }
        }
    }
}
