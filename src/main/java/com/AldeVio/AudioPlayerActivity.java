/*
 * Shows one list of audio items and plays the chosen one through the shared MediaPlayerService.
 * The intent extra "type" picks the kind of list: radio channels, programs, podcast news from the
 * local database, or additional news. Lists from the network are fetched by AsyncTasks that
 * collect into their own lists and merge them into infoList in onPostExecute. Clicks in the main
 * list, the search results, the favourites strip and the map-filtered list each resolve to a
 * position in infoList and go through updateAudio. For radio, channels are also grouped by
 * location into map markers, favourites are kept in the database and mirrored in favRadioChannels,
 * and the list, grid or map choice is saved through PrefManager. The index field and the
 * fromBottomPlayer flag let the first updateAudio after loading reattach to the running player at
 * the saved position instead of starting a new stream.
 */
package com.AldeVio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements OnMapReadyCallback so the map fragment requested at the end of onCreate calls back
 * into onMapReady once the map is usable.
 */
public class AudioPlayerActivity extends AppCompatActivity implements OnMapReadyCallback{
    /**
     * The master list that every click position, search result index and favourite index points
     * into; its contents are cleared by the set...List methods and refilled on the main thread.
     */
    private List<Info> infoList = new ArrayList<>();
    /**
     * Rebuilt by updateSearchList on every keystroke; each entry's description holds the matching
     * item's position in infoList as a string.
     */
    private List<Info> searchList = new ArrayList<>();
    /**
     * Holds copies of favourite channels that exist in infoList; each copy keeps its infoList
     * position in the category field so a tap can jump back to it.
     */
    private List<Info> favRadioList = new ArrayList<>();
    /**
     * Channel id mapped to the value passed to deleteFavRadioRow, so the value identifies the
     * database row; reloaded from the database by setFavRadioList.
     */
    private HashMap<String, Integer> favRadioChannels = new HashMap<String, Integer>();
    /**
     * Text shown in the placeholder when an item has no image; setAdditionalNewsList replaces it
     * with the category heading.
     */
    private String titleNoImage = "Radio";
    /**
     * Read from MainActivity's static field when the activity is constructed; all playback and
     * volume calls go through it.
     */
    private MediaPlayerService mediaPlayerService = MainActivity.mediaPlayerService;
    private RecyclerView audioListView;
    private PlayerControlView playerControlView;
    /**
     * mAdapterFavRadio is created only for the Radio type, so setFavRadioList must only run in
     * that mode.
     */
    private ListAdapter mAdapter, mAdapterSearch, mAdapterFavRadio;
    /**
     * Defaults are overwritten by the intent extras in onCreate; type must end up non-null because
     * it is compared with equals throughout.
     */
    private String thumb = null, type = "Radio", lang = "english", url = null, category = null;
    /**
     * Position in infoList of the item playing now; it starts from the intent extra, is updated by
     * updateAudio, and is stepped by the next and previous buttons.
     */
    private int index = 0;
    private TextView headingPage;
    private boolean fromBottomPlayer = false;
    private ImageButton favButton;
    /**
     * Name and id of the channel playing now; the id drives the favourite toggle and the view
     * count request, and the name goes into the share text.
     */
    private String radioChannelName = "Sample Station", radioChannelId = "";
    private CircularSeekBar volumeSeekBar;
    private RelativeLayout imageLayout;
    /**
     * Loaded from the "radioLayout" key of the "RadioLayout" preferences, defaulting to grid, and
     * saved again through PrefManager when a layout button is pressed.
     */
    private int radioLayout; // 0 -> List  1 -> Grid  2 -> Map
    /**
     * One entry per distinct location string from the channel feed; each map marker's tag is its
     * index in this list.
     */
    private List<RadioMapMarkers> radioMapMarkers = new ArrayList<RadioMapMarkers>();
    private GoogleMap mMap;
    /**
     * Location string to its index in radioMapMarkers, used while grouping channels that share a
     * location.
     */
    private HashMap<String, Integer> radioMapMarkersHashMap = new HashMap<String, Integer>();
    /**
     * Channel id to that channel's position in infoList, so a click in a filtered or map list can
     * be turned back into a master position.
     */
    private HashMap<String, Integer> radioIdIndexHashMap = new HashMap<String, Integer>();
    /**
     * Index of the last tapped map marker; clicks in the list while in map mode are read from that
     * marker's channel list.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, since every view lookup depends on
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        // These ids are the standard ExoPlayer control button ids inside the player control views;
        // their backgrounds are replaced with the app's icons.
        findViewById(R.id.exo_play).setBackgroundResource(R.drawable.ic_play_64dp);
        findViewById(R.id.exo_pause).setBackgroundResource(R.drawable.ic_pause_64dp);
        findViewById(R.id.exo_ffwd).setBackgroundResource(R.drawable.ic_fast_forward);
        findViewById(R.id.exo_rew).setBackgroundResource(R.drawable.ic_fast_rewind);

        RecyclerView searchListView = findViewById(R.id.searchListView);
        // Nested scrolling is turned off on all three lists because they sit inside one
        // ScrollView, so the page scrolls as a whole.
        searchListView.setNestedScrollingEnabled(false);
        audioListView = findViewById(R.id.audioListView);
        audioListView.setNestedScrollingEnabled(false);
        RecyclerView favRadioListView = findViewById(R.id.favRadioListView);
        favRadioListView.setNestedScrollingEnabled(false);

        final ScrollView mainScrollView = findViewById(R.id.audioPlayerActivityScrollView);
        // A transparent image laid over the map takes its touches so the outer ScrollView does not
        // steal map drags.
        ImageView transparentImageView = findViewById(R.id.transparent_image);

        // On down and move the scroll view is told not to intercept, so a drag pans the map;
        // returning false lets the event reach the map below. On up interception is allowed again
        // so the page can scroll.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        mainScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });

        headingPage = findViewById(R.id.headingPage);
        imageLayout = findViewById(R.id.imageLayout);
        imageLayout.setVisibility(View.GONE);
        playerControlView = findViewById(R.id.playerControlView);

        ImageButton searchButton = findViewById(R.id.search);
        ImageButton backButton = findViewById(R.id.back);
        ImageButton closeSearchButton = findViewById(R.id.closeSearch);

        final RelativeLayout searchView = findViewById(R.id.searchView);
        EditText searchText = findViewById(R.id.searchText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Entering search hides the heading and the main content and shows the search field and
        // its result list.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.setVisibility(View.GONE);
                headingPage.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
                findViewById(R.id.searchListRelativeView).setVisibility(View.VISIBLE);
            }
        });

        // Closing search restores exactly the views that the search button hid.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.setVisibility(View.VISIBLE);
                headingPage.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.searchListRelativeView).setVisibility(View.GONE);
            }
        });

        // Each change of the search text rebuilds searchList at once; there is no delay or minimum
        // length.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSearchList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The search list always uses a plain vertical layout, whatever radioLayout says.
        mAdapterSearch = new ListAdapter(searchList, AudioPlayerActivity.this);
        searchListView.setLayoutManager(new LinearLayoutManager(this));
        searchListView.setItemAnimator(new DefaultItemAnimator());
        searchListView.setAdapter(mAdapterSearch);

        // The intent must carry "type"; without it type becomes null and the equals calls below
        // fail.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        lang = intent.getStringExtra("lang");
        index = intent.getIntExtra("index", 0);
        thumb = intent.getStringExtra("image");
        url = intent.getStringExtra("url");
        category = intent.getStringExtra("category");

        SharedPreferences sharedPreferences = getSharedPreferences("RadioLayout", MODE_PRIVATE);
        // Default 1 means a first visit shows the grid.
        radioLayout = sharedPreferences.getInt("radioLayout", 1);

        // Radio mode shows the radio header, builds the adapter with the extra true flag and sets
        // up the horizontal favourites strip.
        if(type.equals("Radio")) {
            updateLayoutButtons(radioLayout);
            findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout2Radio).setVisibility(View.VISIBLE);
            mAdapter = new ListAdapter(infoList, AudioPlayerActivity.this, true);
            // Only 0 gives a vertical list; grid and map both get a four-column grid, and in map
            // mode the list is hidden later once channels load.
            audioListView.setLayoutManager((radioLayout == 0) ? new LinearLayoutManager(getApplicationContext()) : new GridLayoutManager(getApplicationContext(), 4));
            mAdapterFavRadio = new ListAdapter(favRadioList, AudioPlayerActivity.this);
            favRadioListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            favRadioListView.setItemAnimator(new DefaultItemAnimator());
            favRadioListView.setAdapter(mAdapterFavRadio);
        }
        else {
            // Non-radio modes always use a vertical list and hide the list, grid and map buttons.
            mAdapter = new ListAdapter(infoList, AudioPlayerActivity.this);
            findViewById(R.id.relativeLayout2).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeLayout2Radio).setVisibility(View.GONE);
            audioListView.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.layoutButtonsRelativeView).setVisibility(View.GONE);
        }

        audioListView.setItemAnimator(new DefaultItemAnimator());
        audioListView.setAdapter(mAdapter);

        // The flag is set only when the extra is present and true; updateAudio clears it after its
        // first use.
        if(intent.hasExtra("fromBottomPlayer"))
            if(intent.getBooleanExtra("fromBottomPlayer", false))
                fromBottomPlayer = true;

        // Switching to grid or list builds a new adapter over the full infoList, which also undoes
        // the per-marker list a map tap may have installed.
        findViewById(R.id.gridView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayout = 1; // 1 -> Grid
                updateLayoutButtons(radioLayout);
                PrefManager pref = new PrefManager(getApplicationContext());
                pref.radioLayoutDetails(radioLayout);
                mAdapter = new ListAdapter(infoList, getApplicationContext(), true);
                audioListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                audioListView.setAdapter(mAdapter);
                audioListView.setVisibility(View.VISIBLE);
                findViewById(R.id.mapLayout).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.listView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayout = 0; // 0 -> List
                updateLayoutButtons(radioLayout);
                PrefManager pref = new PrefManager(getApplicationContext());
                pref.radioLayoutDetails(radioLayout);
                mAdapter = new ListAdapter(infoList, getApplicationContext(), true);
                audioListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                audioListView.setAdapter(mAdapter);
                audioListView.setVisibility(View.VISIBLE);
                findViewById(R.id.mapLayout).setVisibility(View.GONE);
            }
        });

        // Map mode keeps the current adapter and hides the list; a marker tap later fills and
        // shows it with that location's channels.
        findViewById(R.id.mapView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioLayout = 2; // 2 -> Map
                updateLayoutButtons(radioLayout);
                PrefManager pref = new PrefManager(getApplicationContext());
                pref.radioLayoutDetails(radioLayout);
                audioListView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                audioListView.setAdapter(mAdapter);
                audioListView.setVisibility(View.GONE);
                findViewById(R.id.mapLayout).setVisibility(View.VISIBLE);
            }
        });

        favButton = findViewById(R.id.favButton);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A channel counts as a favourite only when its id is a key with a non-null row
                // value. The tint is set before the database change, and setFavRadioList then
                // reloads favRadioChannels and the strip so the next tap sees the new state.
                if(favRadioChannels.containsKey(radioChannelId) && favRadioChannels.get(radioChannelId) != null) {
                    // Already a favourite
                    favButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorGrey), PorterDuff.Mode.SRC_IN);
                    DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                    databaseHelper.deleteFavRadioRow(favRadioChannels.get(radioChannelId));
                    databaseHelper.close();
                    setFavRadioList();
                }
                else {
                    // Adding inserts a row keyed by the current channel id and name; with no
                    // channel chosen yet these are the field defaults.
                    favButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorRed), PorterDuff.Mode.SRC_IN);
                    DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                    databaseHelper.insertFavRadioRow(radioChannelId, radioChannelName);
                    databaseHelper.close();
                    setFavRadioList();
                }
            }
        });

        // Offers a plain-text share chooser whose body names the channel playing now.
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "Listen to " + radioChannelName + " Radio live on Sample Broadcaster's ListenLive App. Download the App from https://play.google.com/store/apps/details?id=com.example.listenlive.";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Channel");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });

        // The bar's range and starting point come from the service, so its progress is in the
        // service's volume units.
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setMax(mediaPlayerService.getMaxVolume());
        volumeSeekBar.setProgress(mediaPlayerService.getVolume());
        volumeSeekBar.setOnSeekBarChangeListener(new CircleSeekBarListener());

        // Radio swaps playerControlView to the radio variant, so every later setPlayer call in
        // updateAudio targets that view; it stays hidden until an item is chosen.
        if(type.equals("Radio")) {
            playerControlView.hide();
            playerControlView = findViewById(R.id.playerControlViewRadio);
            playerControlView.show();
            playerControlView.setVisibility(View.GONE);
            setRadioList();
        }
        else if(type.equals("Programs")) {
            playerControlView.setVisibility(View.GONE);
            setProgramsList(url);
        }
        else if(type.equals("Podcast")) {
            playerControlView.setVisibility(View.GONE);
            setPodcastList(category);
        }
        else if(type.equals("Additional News")) {
            playerControlView.setVisibility(View.GONE);
            setAdditionalNewsList(category,url);
        }

        // A search result's description holds its position in infoList, so it is parsed back to a
        // number; the search UI is closed first so the player shows in the main page.
        searchListView.addOnItemTouchListener(new RecyclerTouchListener(this, audioListView, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Info info = searchList.get(position);

                searchButton.setVisibility(View.VISIBLE);
                headingPage.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.searchListRelativeView).setVisibility(View.GONE);

                updateAudio(Integer.parseInt(info.getDescription()));
            }
        }));

        // In radio mode the clicked item is turned into a master position through its channel id,
        // because in map mode the adapter shows only the tapped marker's channels and the click
        // position counts within that list.
        audioListView.addOnItemTouchListener(new RecyclerTouchListener(this, audioListView, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Info info = infoList.get(position);

                if(type.equals("Radio")) {

                    if(radioLayout == 2)
                        info = radioMapMarkers.get(tag).getRadioList().get(position);

                    updateAudio(radioIdIndexHashMap.get(info.getDescription()));
                }

                else {
                    // An item with id 1 is a program category heading with no link, so a click on
                    // it plays the first entry under it; for example a heading at position 0 plays
                    // position 1.
                    if(info.getId() == 1)
                        updateAudio(position + 1);
                    else
                        updateAudio(position);
                }
            }
        }));

        // Favourite copies keep their infoList position in the category field, set in
        // setFavRadioList, so it is parsed to play the original channel.
        favRadioListView.addOnItemTouchListener(new RecyclerTouchListener(this, audioListView, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Info info = favRadioList.get(position);
                updateAudio(Integer.parseInt(info.getCategory()));
            }
        }));

        findViewById(R.id.nextChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment then modulo wraps around; with 5 items and index 4, it plays 5 % 5
                // = 0. updateAudio then stores the new position in index.
                if(infoList.size() > 0)
                    updateAudio(++index % infoList.size());
            }
        });

        findViewById(R.id.prevChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back from 0 gives -1, which maps to size - 1; with 5 items that is
                // position 4.
                if(infoList.size() > 0) {
                    index--;
                    updateAudio((index < 0)?infoList.size() + index: index);
                }
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady runs later, possibly before or after the
        // channel list arrives.
        mapFragment.getMapAsync(this);
    }

    /**
     * Clears the list and fetches channels in the background; the list, favourites and markers are
     * filled in fetchRadios.onPostExecute.
     */
    void setRadioList() {
        headingPage.setText("LIVE RADIO");
        infoList.clear();
        new fetchRadios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://broadcaster.example/app/code/index.php/channels/getRadioChannels");
    }

    /**
     * Program categories and their entries are appended by fetchPrograms.onPostExecute after the
     * background fetch.
     */
    void setProgramsList(String url) {
        headingPage.setText("PROGRAMS");
        infoList.clear();
        new fetchPrograms().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Loads audio news from the database on the calling thread, with a separate query for "Weekly
     * Program". When coming from the bottom player, updateAudio swaps its argument for the saved
     * index, so the 1 or 0 passed here does not choose the item.
     */
    void setPodcastList(String category) {
        headingPage.setText("AUDIO NEWS");
        infoList.clear();
        mAdapter.notifyDataSetChanged();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        ArrayList<Info> audioArrayList;
        if(category.equals("Weekly Program")) audioArrayList = databaseHelper.getAllAudiosWeekly(lang, category);
        else audioArrayList = databaseHelper.getAllAudios(lang, category);
        for(int i = 0;i < audioArrayList.size();i++) infoList.add(audioArrayList.get(i));
        mAdapter.notifyDataSetChanged();

        if(category.equals("Weekly Program") && fromBottomPlayer) updateAudio(1);
        else if(fromBottomPlayer) updateAudio(0);
    }

    /**
     * Rebuilds the favourites strip from the database. It keeps only favourites whose id matches a
     * channel in infoList, so it shows nothing until channels have loaded. Each copy stores its
     * infoList position as a string in category and the channel id in description. The heading is
     * hidden when the strip is empty.
     */
    void setFavRadioList() {
        favRadioList.clear();
        mAdapterFavRadio.notifyDataSetChanged();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        favRadioChannels = databaseHelper.getFavRadioChannels();
        for(int i = 0; i < infoList.size(); i++) {
            if(favRadioChannels.containsKey(infoList.get(i).getDescription())) {
                Info info = new Info(15, String.valueOf(i), infoList.get(i).getName(), infoList.get(i).getDescription(), infoList.get(i).getImage(),
                        null, infoList.get(i).getAudioLink(), null, false);
                favRadioList.add(info);
            }
        }
        if(favRadioList.size() == 0)
            findViewById(R.id.favouritesTitle).setVisibility(View.GONE);
        else
            findViewById(R.id.favouritesTitle).setVisibility(View.VISIBLE);
        mAdapterFavRadio.notifyDataSetChanged();
        databaseHelper.close();
    }

    /**
     * The category extra has the form heading, plus sign, number: for example "Sports+2" sets the
     * heading and placeholder title to "Sports" and reads element 2 of the fetched array. A
     * category without a plus sign makes substring fail.
     */
    void setAdditionalNewsList(String category, String url) {
        headingPage.setText(category.substring(0,category.indexOf("+")));
        titleNoImage = category.substring(0,category.indexOf("+"));
        infoList.clear();
        new fetchAdditionalNews(Integer.parseInt(category.substring(category.indexOf("+") + 1, category.length()))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
    }

    /**
     * Shows and plays the item at pos in infoList and is the common end point of every click. It
     * scrolls to the top, does nothing on an empty list, and records type, category, name, url,
     * image, language and position through PrefManager.
     */
    public void updateAudio(Integer pos) {

        final ScrollView scrollview = findViewById(R.id.audioPlayerActivityScrollView);
        scrollview.fullScroll(ScrollView.FOCUS_UP);

        if(infoList != null && !infoList.isEmpty()) {

            // When coming from the bottom player the requested position is ignored and the saved
            // index is used; an index past the end falls back to 0 and drops the reattach path.
            if (fromBottomPlayer)
                pos = index;

            if(pos >= infoList.size()) {
                pos = 0;
                fromBottomPlayer = false;
            }

            playerControlView.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            index = pos;
            PrefManager pref = new PrefManager(this);
            pref.saveUserAudioDetails(type,category,infoList.get(pos).getName(),url,infoList.get(pos).getImage(),lang,pos);
            final ImageView audioImage = findViewById(R.id.image);
            final String URLImage = infoList.get(pos).getImage();
            // Items with no image, such as additional news, show a text placeholder with
            // titleNoImage instead.
            if (URLImage == null) {
                audioImage.setVisibility(View.GONE);
                findViewById(R.id.textLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text)).setText(titleNoImage);
            } else {
                audioImage.setVisibility(View.VISIBLE);
                findViewById(R.id.textLayout).setVisibility(View.GONE);
                // The image is loaded by Picasso, scaled to the view and given rounded corners.
                Picasso.get().load(URLImage).fit().transform(new RoundedCornersTransform(40, 0)).into(audioImage);
            }
            if(type.equals("Radio")) {

                // The current channel is recorded before the view count task starts, because that
                // task reads radioChannelId when it runs.
                radioChannelName = infoList.get(pos).getName();
                radioChannelId = infoList.get(pos).getDescription();

                new updateRadioCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, " http://broadcaster.example/app/code/index.php/channels/updateViewCount_radio_aldevio");

                final TextView title;
                // Radio hides the image even after loading it and shows the radio title, favourite
                // and share controls and the layout buttons.
                audioImage.setVisibility(View.GONE);
                findViewById(R.id.relativeLayoutFavShareButton).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutButtonsRelativeView).setVisibility(View.VISIBLE);
                title = findViewById(R.id.titleRadio);
                title.setText(infoList.get(pos).getName());
                title.setSelected(true);
                // The heart is tinted red or grey from favRadioChannels, using the same membership
                // test as the favourite button.
                if(favRadioChannels.containsKey(radioChannelId) && favRadioChannels.get(radioChannelId) != null)
                    favButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorRed), PorterDuff.Mode.SRC_IN);
                else
                    favButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorGrey), PorterDuff.Mode.SRC_IN);
            }

            else {
                final TextView title = findViewById(R.id.title);
                title.setText(infoList.get(pos).getName());
                title.setSelected(true);
                findViewById(R.id.layoutButtonsRelativeView).setVisibility(View.GONE);
            }

            // Reattaching to the service's existing player keeps the current stream playing.
            // Otherwise a new stream is started with spaces in the link encoded as %20, and the
            // flag passed is true only for radio. Items with a null link, such as program
            // headings, start nothing.
            if(mediaPlayerService.getPlayer() != null && fromBottomPlayer)
                playerControlView.setPlayer(mediaPlayerService.getPlayer());
            else {
                if(infoList.get(pos).getAudioLink() != null) {
                    Log.d("AudioLink", infoList.get(pos).getAudioLink());
                    if(type.equals("Radio"))
                        playerControlView.setPlayer(mediaPlayerService.initialise(infoList.get(pos).getAudioLink().replaceAll(" ", "%20"), true));
                    else
                        playerControlView.setPlayer(mediaPlayerService.initialise(infoList.get(pos).getAudioLink().replaceAll(" ", "%20"), false));
                }
            }

            // Cleared here so any later click starts a new stream instead of reattaching.
            fromBottomPlayer = false;
        }
    }

    /**
     * Downloads the channel feed with a GET and parses its payload's radiolist array. Each channel
     * becomes an Info with id 3, the category "Radio" and its channel id as description. Channels
     * with the same location string share one marker; for example channels A and B at L and C at M
     * give two markers, with L listing A and B.
     */
    class fetchRadios extends AsyncTask<String, Void, String> {
        // The task collects into its own lists; the screen's lists change only on the main thread.
        private List<Info> tempInfoList = new ArrayList<>();
        private List<RadioMapMarkers> tempRadioMapMarkers = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader breader = new BufferedReader(new InputStreamReader(in));
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;

                try {
                    while ((inputStr = breader.readLine()) != null) responseStrBuilder.append(inputStr).append('\n');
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
                    JSONObject jsonObject = new JSONObject(responseStrBuilder.toString());
                    JSONArray radioArray = jsonObject.getJSONObject("payload").getJSONArray("radiolist");
                    for (int i = 0; i < radioArray.length(); i++) {
                        jsonObject = radioArray.getJSONObject(i);
                        String link =  jsonObject.getString("link");
                        String title =  jsonObject.getString("title");
                        String image = jsonObject.getString("thumbnail");
                        String rid = jsonObject.getString("id");
                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");
                        String location = jsonObject.getString("location");
                        Info info = new Info(3, "Radio", title, rid, image, null, link, null, false);
                        tempInfoList.add(info);
                        // The position in tempInfoList becomes the same position in infoList,
                        // because setRadioList cleared infoList before this task and onPostExecute
                        // appends all of it.
                        radioIdIndexHashMap.put(rid, tempInfoList.size() - 1);
                        if(radioMapMarkersHashMap.get(location) != null)  {
                            Integer index = radioMapMarkersHashMap.get(location);
                            // A repeated location appends the channel to the existing marker; the
                            // marker keeps the coordinates of the first channel seen there.
                            tempRadioMapMarkers.get(index).getRadioList().add(info);
                        }
                        else {
                            List<Info> radioList = new ArrayList<Info>();
                            radioList.add(info);
                            RadioMapMarkers radioMapMarker = new RadioMapMarkers(1, location, latitude, longitude, radioList);
                            tempRadioMapMarkers.add(radioMapMarker);
                            radioMapMarkersHashMap.put(location, tempRadioMapMarkers.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    // A parse error ends the loop, but the channels parsed before it are still
                    // merged.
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
            return params[0];
        }

        /**
         * Runs on the main thread, so the shared lists are changed only here. Favourites and
         * markers are built after the merge because both read the loaded channels.
         */
        @Override
        protected void onPostExecute(String result) {
            infoList.addAll(tempInfoList);
            radioMapMarkers.addAll(tempRadioMapMarkers);
            mAdapter.notifyDataSetChanged();
            setFavRadioList();
            setMarkers();

            // In map mode the list stays hidden until a marker is tapped.
            if(radioLayout == 2) {
                findViewById(R.id.mapLayout).setVisibility(View.VISIBLE);
                audioListView.setVisibility(View.GONE);
            }

            else {
                findViewById(R.id.mapLayout).setVisibility(View.GONE);
            }

            // With fromBottomPlayer set, updateAudio uses the saved index rather than 0 and
            // reattaches to the running player.
            if (fromBottomPlayer)
                updateAudio(0);

        }
    }

    /**
     * Reads a JSON array of categories from the URL and, for each, fetches its XML and reads every
     * archive element. Each category adds a heading Info with id 1 and a null name and link,
     * followed by id 3 entries whose name is the archive's title attribute and whose link is its
     * text. All entries use the image from the intent. For example categories A and B give A, A1,
     * A2, B, B1.
     */
    class fetchPrograms extends AsyncTask<String, Void, String> {
        private List<Info> tempInfoList = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            try {
                JSONArray jsonArray = new JSONArray(Jsoup.connect(params[0]).ignoreContentType(true).execute().body());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String xmlUrl = jsonObject.getString("xml-url");
                    String category = jsonObject.getString("cat-name");
                    Info info = new Info(1, category, null, null, thumb, null, null, null, false);
                    tempInfoList.add(info);
                    Document doc = Jsoup.connect(xmlUrl).get();
                    Elements archives = doc.select("archive");
                    for (Element element : archives) {
                        String title = element.attr("title");
                        String link = element.text();
                        info = new Info(3, category, title, null, thumb, null, link, null, false);
                        tempInfoList.add(info);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            infoList.addAll(tempInfoList);
            mAdapter.notifyDataSetChanged();
            // Position 1 is the first entry under the first heading, though with fromBottomPlayer
            // set updateAudio uses the saved index instead.
            if(fromBottomPlayer)
                updateAudio(1);
        }
    }

    /**
     * Fetches a JSON array and reads only the element at pos. Each entry of its "data" array
     * becomes an Info named by its title and content joined by a space, with its link and no
     * image, so updateAudio shows the placeholder title.
     */
    class fetchAdditionalNews extends AsyncTask<String, Void, String> {

        /**
         * This type belongs to the task and holds the chosen element's "type"; the activity's type
         * field is not changed.
         */
        private String type;
        private Integer pos;
        private List<Info> tempInfoList = new ArrayList<>();

        public fetchAdditionalNews(Integer pos) {
            this.pos = pos;
            // The constructor runs on the main thread when the task is created, so clearing here
            // happens before the fetch starts.
            infoList.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;

                try {
                    while ((inputStr = bReader.readLine()) != null) responseStrBuilder.append(inputStr).append('\n');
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
                    JSONArray jsonArray = new JSONArray(responseStrBuilder.toString());
                    // A pos beyond the array makes getJSONObject throw, which is logged and leaves
                    // the list empty.
                    JSONObject jsonObject = jsonArray.getJSONObject(pos);
                    type = jsonObject.getString("type");
                    jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String head =  jsonObject.getString("title");
                        String content = jsonObject.getString("content");
                        String audio = jsonObject.getString("link");
                        Info info = new Info(3, null, head + " " + content, null, null, null, audio, null, false);
                        tempInfoList.add(info);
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
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // Merged on the main thread; with fromBottomPlayer set, updateAudio replaces 0 with
            // the saved index.
            infoList.addAll(tempInfoList);
            mAdapter.notifyDataSetChanged();

            if (fromBottomPlayer)
                updateAudio(0);
        }
    }

    /**
     * Matches case-insensitively by substring against the names of id 3 items only, so program
     * headings, whose names are null, are skipped. Each hit stores its infoList position as a
     * string in description. Empty text matches every id 3 item.
     */
    private void updateSearchList(String text) {
        searchList.clear();
        for(int i = 0; i < infoList.size(); i++) {
            if(infoList.get(i).getId() == 3 && infoList.get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                Info info = new Info(3, null, infoList.get(i).getName(), String.valueOf(i),
                        null, null, null, null, false);
                searchList.add(info);
            }
        }
        mAdapterSearch.notifyDataSetChanged();
    }

    /**
     * Darkens the background of the selected layout button by multiplying it with the dark
     * background colour and clears the tint on the other two. Any other value leaves the tints as
     * they were. All three are invalidated so the change is redrawn.
     */
    private void updateLayoutButtons(int layout) { // 0 -> List  1 -> Grid  2 -> Map

        if(layout == 1) {
            findViewById(R.id.gridView).getBackground().setColorFilter ( ContextCompat.getColor(getApplicationContext(), R.color.colorBackgroundDark), PorterDuff.Mode.MULTIPLY);
            findViewById(R.id.listView).getBackground().clearColorFilter();
            findViewById(R.id.mapView).getBackground().clearColorFilter();
        }

        else if(layout == 0) {
            findViewById(R.id.listView).getBackground().setColorFilter ( ContextCompat.getColor(getApplicationContext(), R.color.colorBackgroundDark), PorterDuff.Mode.MULTIPLY);
            findViewById(R.id.gridView).getBackground().clearColorFilter();
            findViewById(R.id.mapView).getBackground().clearColorFilter();
        }

        else if(layout == 2) {
            findViewById(R.id.mapView).getBackground().setColorFilter ( ContextCompat.getColor(getApplicationContext(), R.color.colorBackgroundDark), PorterDuff.Mode.MULTIPLY);
            findViewById(R.id.gridView).getBackground().clearColorFilter();
            findViewById(R.id.listView).getBackground().clearColorFilter();
        }

        findViewById(R.id.gridView).invalidate();
        findViewById(R.id.listView).invalidate();
        findViewById(R.id.mapView).invalidate();
    }

    /**
     * Redeclares onClick from RecyclerTouchListener.ClickListener; the three list touch listeners
     * in onCreate implement only this method.
     */
    public interface RecyclerViewItemClickListener extends RecyclerTouchListener.ClickListener {
        void onClick(View view, int position);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under a fixed name every time the activity resumes.
        TrackerApplicationClass.getInstance().trackScreenView("Audio Player Activity Screen");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a volume key the seek bar is reset from the service so it follows the volume
        // changed by the key: down on key down, up on key up.
        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeSeekBar.setProgress(mediaPlayerService.getVolume());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeSeekBar.setProgress(mediaPlayerService.getVolume());
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sends the seek bar's progress straight to the service as the volume; fromUser is not
     * checked, so every progress change reported by the bar is passed on.
     */
    public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {

        @Override
        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            mediaPlayerService.setVolume(progress);
        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {

        }
    }

    /**
     * Sets up the map once it is ready and centres the camera on the first geocoder result for
     * "India" at zoom 5; if that lookup fails or finds nothing, the camera is left as it is.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        try {

            Geocoder coder = new Geocoder(this);
            List<Address> address;

            address = coder.getFromLocationName("India",1);
            if (address==null || address.isEmpty()) {
                Log.e("tag", "Not found");
            }
            else {
                Address location=address.get(0);
                Log.d("tag", location.getLatitude() + " " + location.getLongitude());
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // The tag is the marker's index in radioMapMarkers, set in setMarkers. The list is
                // replaced with that location's channels, and returning false keeps the map's
                // default marker behaviour.
                tag = (Integer) marker.getTag();
                if(radioMapMarkers.get(tag).getRadioList() != null) {
                    mAdapter = new ListAdapter(radioMapMarkers.get(tag).getRadioList(), getApplicationContext(), true);
                    audioListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    audioListView.setVisibility(View.VISIBLE);
                }
                return false;

            }
        });
        // The channels may have come before the map was ready.
        setMarkers();
    }

    /**
     * Adds one marker per location once the map exists. Both onMapReady and
     * fetchRadios.onPostExecute call it, and the call made before the other is ready adds nothing,
     * so in either order the markers are added once. Latitude and longitude are parsed from the
     * feed's strings.
     */
    void setMarkers() {
        if (mMap == null) return;
        for(int i = 0;i < radioMapMarkers.size();i++) {
            LatLng latLng = new LatLng(Double.parseDouble(radioMapMarkers.get(i).getLatitude()), Double.parseDouble(radioMapMarkers.get(i).getLongitude()));
            Marker marker = mMap.addMarker(new MarkerOptions().position(latLng));
            marker.setTitle(radioMapMarkers.get(i).getLocation());
            marker.setTag(i);
            marker.setIcon(bitmapDescriptorFromVector(this));
        }
    }

    /**
     * Draws the vector location drawable onto an ARGB bitmap at its own size, because marker icons
     * are built from bitmaps.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_location_on);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Posts the current channel id as a small JSON body to the given URL with OkHttp; the response
     * is closed without being read and errors are only logged.
     */
    class updateRadioCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            try {

                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/octet-stream");
                // radioChannelId is read here on the background thread, so it holds whatever
                // channel updateAudio last set when the task runs.
                RequestBody body = RequestBody.create(mediaType, "{\"rid\":\"" + radioChannelId + "\"}");
                Request request = new Request.Builder()
                        .url(params[0])
                        .post(body)
                        .build();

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
