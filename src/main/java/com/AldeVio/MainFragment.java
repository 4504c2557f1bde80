/*
 * Shows one news category as a two-column grid, with the newest item pulled out into a separate
 * header above it. When the view is created, and on each pull-to-refresh, a fetchText task
 * downloads a JSON array over HTTP for the saved language and picks the entry at the "pos"
 * argument's index. It builds Info items into its own list off the main thread. Its onPostExecute
 * then refills the shared infoList, sorts it newest first, passes the first item to
 * setFirstNewsContent and removes it, so the grid shows the rest. Taps on a grid row or on the
 * header open NewsActivity with that item's fields, but only when MainActivity reports a
 * connection.
 */
package com.AldeVio;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MainFragment extends Fragment {
    private RecyclerView newsview;
    /**
     * Shared with mAdapter and only changed in place, never reassigned, so the adapter sees every
     * change once notifyDataSetChanged is called.
     */
    private List<Info> infoList=new ArrayList<>();
    private ListAdapter mAdapter;
    /**
     * Index into the top-level JSON array, taken from the fragment's "pos" argument; lang is used
     * in the query and to choose right alignment.
     */
    Integer pos;
    String lang;
    public interface RecyclerViewItemClickListener extends RecyclerTouchListener.ClickListener {
        void onClick(View v, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newsview=view.findViewById(R.id.newsview);
        mAdapter=new ListAdapter(infoList ,getContext());
        // Span count 2 lays the items out in two columns.
        GridLayoutManager mLayoutManager=new GridLayoutManager(getActivity().getApplicationContext(),2);
        newsview.setLayoutManager(mLayoutManager);
        newsview.setItemAnimator(new DefaultItemAnimator());
        newsview.setAdapter(mAdapter);
        newsview.setNestedScrollingEnabled(false);

        newsview.addOnItemTouchListener(new RecyclerTouchListener(getContext(), newsview, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes infoList after the newest item has been removed for the
                // header, so grid position 0 is the second newest item.
                final Info item = infoList.get(position);
                // items with id 9 do not open a detail page
                if(item.getId() != 9){
                    // When offline, a Snackbar on the activity's mainLayout is shown instead of
                    // opening the detail page.
                    if (MainActivity.getInstance().checkConnection()) {
                        Intent intent = new Intent(getContext(), NewsActivity.class);
                        intent.putExtra("description", item.getDescription());
                        intent.putExtra("title", item.getName());
                        intent.putExtra("link", item.getLink());
                        intent.putExtra("image", item.getImage());
                        intent.putExtra("pubDate", item.getPubDate());
                        intent.putExtra("category", item.getCategory());
                        startActivity(intent);
                    } else {
                        Snackbar.make(MainActivity.getInstance().findViewById(R.id.mainLayout), "Can't Connect to Internet. Try Again Later.", Snackbar.LENGTH_LONG).show();
                    }
                }
            }

        }));
        // getArguments() must be non-null; a missing "pos" key gives 0, the first category.
        pos=getArguments().getInt("pos");
        // Falls back to "english" when no language has been saved.
        lang = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("language", "english");
        infoList.clear();
        // The fetch is asynchronous, so the next line shows an empty grid until onPostExecute
        // refills it. On the thread pool, several fetches can overlap, and whichever finishes last
        // sets the list.
        new fetchText(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://airworldservice.org/app/prasarbharati/api_pb_news_.php?langs=" + lang);
        mAdapter.notifyDataSetChanged();
        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                infoList.clear();
                new fetchText(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://airworldservice.org/app/prasarbharati/api_pb_news_.php?langs=" + lang);
                mAdapter.notifyDataSetChanged();
                // The spinner is stopped at once, not when the fetch completes.
                pullToRefresh.setRefreshing(false);
            }
        });
    }
    /**
     * Does nothing if the fragment has no view or the layout lacks the header image, so it is
     * harmless when a fetch finishes after the view is gone.
     */
    void setFirstNewsContent(final Info info){
        if(getView()!= null && getView().findViewById(R.id.firstNewsImage)!=null) {
            ImageView firstNewsImage = getView().findViewById(R.id.firstNewsImage);
            // A null image hides the view; a load that throws synchronously also hides it.
            if (info.getImage() == null) {
                firstNewsImage.setVisibility(View.GONE);
            } else {
                try {
                    Picasso.get().load(info.getImage()).fit().transform(new RoundedCornersTransform(20, 0)).into(firstNewsImage);

                } catch (Exception e) {
                    firstNewsImage.setVisibility(View.GONE);
                }
            }
            TextView firstNewsHeadline = getView().findViewById(R.id.firstNewsHeadline);
            firstNewsHeadline.setText(Html.fromHtml(info.getName()));
            if (info.getRightAlign()) firstNewsHeadline.setGravity(Gravity.RIGHT);

            TextView firstNewstime = getView().findViewById(R.id.firstNewstime);
            firstNewstime.setVisibility(View.GONE);
            if (info.getPubDate() != null) {
                try {
                    firstNewstime.setVisibility(View.VISIBLE);
                    // Parses pubDate in the pattern fetchText writes; an unconverted or unparsable
                    // date is rethrown and ends in the outer catch.
                    SimpleDateFormat DesiredDateFormat = new SimpleDateFormat("EEE, dd-MM-yyyy | hh:mm aa");
                    Date currentDate;
                    long timeDiff = 0;
                    try {
                        currentDate = DesiredDateFormat.parse(info.getPubDate());
                        Calendar c = Calendar.getInstance();
                        Date todayDate = c.getTime();
                        timeDiff = todayDate.getTime() - currentDate.getTime();
                    } catch (Exception e) {
                        Log.e("Error", "Date Parsing", e);
                        // The catch below shows the category alone, as the grid's rows do.
                        throw e;
                    }
                    // Example: a difference of 9,000,000 ms gives 9000 s, 150 min, 2 h and 0 days,
                    // so only "2 hrs ago " is built.
                    long seconds = timeDiff / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;
                    long days = hours / 24;
                    String time = "";
                    // Only the largest unit is shown, because the hour branches need days == 0 and
                    // the minute branches need hours == 0 as well; 1 day 5 hours gives just "1 day
                    // ago ".
                    if (days == 1) time += String.valueOf(days) + " day ago ";
                    else if (days > 1) time += String.valueOf(days) + " days ago ";
                    if (days == 0 && hours == 1) time += String.valueOf(hours % 24) + " hr ago ";
                    else if (days == 0 && hours > 1)
                        time += String.valueOf(hours % 24) + " hrs ago ";
                    if (days == 0 && hours == 0 && minutes == 1)
                        time += String.valueOf(minutes % 60) + " min ago ";
                    else if (days == 0 && hours == 0 && minutes > 1)
                        time += String.valueOf(minutes % 60) + " mins ago ";
                    // Also covers a publish time in the future: a negative difference matches no
                    // branch (for example -30 min gives hours 0 and minutes -30), so it shows
                    // "just now".
                    if (time.equals("")) time = "just now";
                    String newsData = info.getCategory() + " " + time;
                    firstNewstime.setText(Html.fromHtml(newsData));
                } catch (Exception e) {
                    firstNewstime.setVisibility(View.VISIBLE);
                    firstNewstime.setText(Html.fromHtml(info.getCategory()));
                }
            }else{
                firstNewstime.setVisibility(View.VISIBLE);
                firstNewstime.setText(Html.fromHtml(info.getCategory()));
            }
            RelativeLayout Layout_firstNews = getView().findViewById(R.id.firstNews);
            // The header opens the detail page under the same id and connection rules as the grid
            // rows.
            Layout_firstNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(info.getId() != 9){
                        if (MainActivity.getInstance().checkConnection()) {
                            Intent intent = new Intent(getContext(), NewsActivity.class);
                            intent.putExtra("description", info.getDescription());
                            intent.putExtra("title", info.getName());
                            intent.putExtra("link", info.getLink());
                            intent.putExtra("image", info.getImage());
                            intent.putExtra("pubDate", info.getPubDate());
                            intent.putExtra("category", info.getCategory());
                            startActivity(intent);
                        } else {
                            Snackbar.make(MainActivity.getInstance().findViewById(R.id.mainLayout), "Can't Connect to Internet. Try Again Later.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
    /**
     * Runs one fetch. doInBackground fills only tempInfoList, and infoList is touched only in the
     * constructor and in onPostExecute, both on the main thread.
     */
    class fetchText extends AsyncTask < String, Void, String > {
        private Integer pos;
        private List<Info> tempInfoList = new ArrayList<>();
        private String cat = "";
        public fetchText(Integer pos) {
            this.pos = pos;
            // Empties the shared list as soon as the task is created, before any data has arrived.
            infoList.clear();
        }
        @Override
        protected String doInBackground( String...strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                try {
                    // Each line is kept with '\n'. An IOException part way through keeps what was
                    // read and still tries to parse it.
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Expects an array of objects, each with a "news" array and a "category"
                    // string. A pos out of range throws, is caught below and leaves tempInfoList
                    // empty.
                    JSONArray jsonarray = new JSONArray(result.toString());
                    JSONObject jsonobject = jsonarray.getJSONObject(pos);
                    JSONArray jsonarray1 = jsonobject.getJSONArray("news");
                    cat = jsonobject.getString("category");
                    // A missing field in any item throws and stops the loop; items added before it
                    // are kept.
                    for (int i = 0; i < jsonarray1.length(); i++) {
                        // Html.fromHtml(...).toString() reduces the rendered HTML to plain text.
                        String name = Html.fromHtml(jsonarray1.getJSONObject(i).getJSONObject("title").getString("rendered")).toString();
                        String description = Html.fromHtml(jsonarray1.getJSONObject(i).getJSONObject("content").getString("rendered")).toString();
                        String reporter = Html.fromHtml(jsonarray1.getJSONObject(i).getJSONObject("source").getString("rendered")).toString();
                        String origin = Html.fromHtml(jsonarray1.getJSONObject(i).getJSONObject("origin").getString("rendered")).toString();
                        String pubDate = Html.fromHtml(jsonarray1.getJSONObject(i).getJSONObject("post_date").getString("rendered")).toString();
                        try {
                            SimpleDateFormat FirstDateFormat;
                            SimpleDateFormat FirstDateFormat2;
                            SimpleDateFormat DesiredDateFormat;
                            FirstDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            FirstDateFormat2 = new SimpleDateFormat("dd-MM-yyyy | hh:mm aa");
                            DesiredDateFormat = new SimpleDateFormat("EEE, dd-MM-yyyy | hh:mm aa");

                            // Tries "yyyy-MM-dd HH:mm:ss" first, then "dd-MM-yyyy | hh:mm aa", and
                            // outputs a weekday plus the 12-hour form. If both fail, pubDate keeps
                            // its original text.
                            try {
                                pubDate = DesiredDateFormat.format(FirstDateFormat.parse(pubDate));
                            } catch (Exception e) {
                                try {
                                    pubDate = DesiredDateFormat.format(FirstDateFormat2.parse(pubDate));
                                } catch (Exception f) {
                                    Log.e("Error", "Date Parsing", f);
                                }
                            }

                        } catch (Exception f) {
                            Log.e("Error", "Date Formatting", f);
                            // Reached only if building a formatter throws, not on a failed parse.
                            pubDate = null;
                        }
                        // the first anchor in the content is used as the article link
                        org.jsoup.nodes.Document doc = Jsoup.parse(jsonarray1.getJSONObject(i).getJSONObject("content").get("rendered").toString());
                        org.jsoup.select.Elements hrefs = doc.getElementsByTag("a");
                        String link = null;
                        for (Element el : hrefs) {
                            link = el.attr("href").trim();
                            break;
                        }

                        // right-to-left languages
                        Boolean rightAlign = "arabic".equals(lang) || "baluchi".equals(lang) || "dari".equals(lang) || "persian".equals(lang) || "pashto".equals(lang) || "urdu".equals(lang);
                        // Every item built here has id 2, so the id 9 check in the click handlers
                        // lets them all through.
                        final Info tempObject = new Info(2, "<b>" + origin + "</b>", name, description, null, pubDate, null, link, rightAlign);
                        tempInfoList.add(tempObject);
                    }
                } catch (Exception e) {
                    Log.e("JSON", "Exception: " + e.getMessage());
                }
            } catch (MalformedURLException e) {
                Log.e("", "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e("", "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e("", "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e("", "Exception: " + e.getMessage());
            }

            // The returned URL is not used by onPostExecute.
            return strings[0];
        }
        @Override
        protected void onPostExecute(String result) {
            infoList.clear();
            infoList.addAll(tempInfoList);
            // An empty result leaves the grid empty and the header as it was.
            if(infoList.size()>0){
                // After sorting, the newest item goes to the header and is then dropped from the
                // grid's list.
                Collections.sort(infoList, new InfolistComparator());
                setFirstNewsContent(infoList.get(0));
                infoList.remove(0);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Parses both dates in the display pattern and returns date2.compareTo(date1), so a 10:00 item
     * sorts before a 09:00 item. If either parse fails, it returns 1, which places info1 after
     * info2.
     */
    class InfolistComparator implements Comparator<Info> {
        @Override
        public int compare(Info info1, Info info2) {
            try {
                SimpleDateFormat DesiredDateFormat = new SimpleDateFormat("EEE, dd-MM-yyyy | hh:mm aa");
                Date date1 = DesiredDateFormat.parse(info1.getPubDate());
                Date date2 = DesiredDateFormat.parse(info2.getPubDate());
                return (date2.compareTo(date1));
            } catch (Exception e) {
                Log.e("Date Exception","",e);
            }
            return 1;
        }
    }
}
