/*
 * Shows a map with one pin per place read from a remote JSON feed, and when a pin is tapped fills
 * two horizontal lists with that place's video and audio items. onCreate wires both lists to their
 * adapters, hides them and asks for the map asynchronously. onMapReady centres the camera,
 * installs the marker click handler and starts a background download. That task parses the feed
 * into mapMarkersList on a worker thread, then setMarkers adds one pin per entry on the UI thread,
 * tagged with its index. Tapping a video opens a player screen with its details, and tapping an
 * audio item saves its details and hands its link to the shared media player service.
 */
package com.AldeVio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Copied from MainActivity's static field when this activity instance is created, so it keeps
     * whatever service object MainActivity held at that moment.
     */
    private MediaPlayerService mediaPlayerService = MainActivity.mediaPlayerService;
    RecyclerView videosListView, audioListView;
    TextView videosTextView, audioTextView;
    /**
     * Backing list of the video adapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps the same reference and notifyDataSetChanged sees the new content.
     */
    List<Info> videoList = new ArrayList<>();
    ListAdapter mVideoAdapter;
    List<Info> audioList = new ArrayList<>();
    ListAdapter mAudioAdapter;
    /**
     * Every map marker's tag is its index in this list, which is how a tap finds the place's
     * media.
     */
    List<MapMarkers> mapMarkersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        videosListView = findViewById(R.id.videosListView);
        audioListView = findViewById(R.id.audioListView);
        videosTextView = findViewById(R.id.videosTextView);
        audioTextView = findViewById(R.id.audioTextView);

        mVideoAdapter = new ListAdapter(videoList, MapsActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);
        videosListView.setLayoutManager(mLayoutManager);
        videosListView.setItemAnimator(new DefaultItemAnimator());
        videosListView.setAdapter(mVideoAdapter);

        mAudioAdapter = new ListAdapter(audioList, MapsActivity.this);
        // A second LayoutManager is needed because RecyclerView refuses a layout manager that is
        // already attached to another RecyclerView.
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);
        audioListView.setLayoutManager(mLayoutManager2);
        audioListView.setItemAnimator(new DefaultItemAnimator());
        audioListView.setAdapter(mAudioAdapter);

        videosListView.addOnItemTouchListener(new RecyclerTouchListener(MapsActivity.this, videosListView, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // pos indexes videoList, which holds only the media of the marker tapped most
                // recently.
                Info info = videoList.get(pos);
                Intent intent = new Intent(getApplicationContext(), MapVideoPlayActivity.class);
                intent.putExtra("description", info.getDescription());
                intent.putExtra("name", info.getName());
                intent.putExtra("link", info.getLink());
                startActivity(intent);
            }
        }));

        audioListView.addOnItemTouchListener(new RecyclerTouchListener(MapsActivity.this, audioListView, new RecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int pos){

                Info audio = audioList.get(pos);
                // Audio items without a link are ignored on tap.
                if (audio.getAudioLink() != null) {
                    PrefManager prf = new PrefManager(getApplicationContext());
                    // pos saved here is the item's index within the current marker's audio list,
                    // not a global index.
                    prf.saveUserAudioDetails("Podcast", "Regional News", audio.getName(), audio.getAudioLink(), null, audio.getDescription(), pos);

                    // spaces in the link are URL-encoded before playback
                    mediaPlayerService.initialise(audio.getAudioLink().replaceAll(" ", "%20"), false);

                }
            }
        }));

        // Both lists and their headers stay hidden until a marker that has media is tapped.
        videosListView.setVisibility(View.GONE);
        audioListView.setVisibility(View.GONE);
        videosTextView.setVisibility(View.GONE);
        audioTextView.setVisibility(View.GONE);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread once the map can be used.
        mapFragment.getMapAsync(this);
    }


    /**
     * Centres the map on India, shows the media lists of a marker when it is clicked
     * and starts loading the marker data.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        try {
            String location = "India";

            Geocoder gc = new Geocoder(this);
            // Asks for at most one match; the lookup runs on the main thread and an IOException
            // from it is caught below, leaving the camera at its default position.
            List<Address> list = gc.getFromLocationName(location, 1);
            if(list == null || list.isEmpty()) {
                Log.e("tag", "Not found");
            } else {
                Address add = list.get(0);
                double lat = add.getLatitude();
                double lng = add.getLongitude();
                Log.d("tag", lat + " " + lng);
                LatLng latLng = new LatLng(add.getLatitude(), add.getLongitude());
                // Zoom level 5 frames the matched country rather than a city.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each tap first hides every section, then shows only the sections whose list for that
        // place is non-null; an empty but non-null list still shows its header with no items.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {

                videosListView.setVisibility(View.GONE);
                audioListView.setVisibility(View.GONE);
                videosTextView.setVisibility(View.GONE);
                audioTextView.setVisibility(View.GONE);

                // The tag is the Integer set in setMarkers, unboxed to the index into
                // mapMarkersList.
                int pos = (int) marker.getTag();

                videoList.clear();
                audioList.clear();

                // A null list means the feed had no "video" entry for this place. For example, a
                // marker tagged 2 whose entry has three videos and a null audio list shows the
                // videos row with three items while the audio row stays hidden.
                if (mapMarkersList.get(pos).getVideoList() != null) {
                    for (int i = 0; i < mapMarkersList.get(pos).getVideoList().size(); i++) {
                        videoList.add(mapMarkersList.get(pos).getVideoList().get(i));
                    }
                    mVideoAdapter.notifyDataSetChanged();
                    videosListView.setVisibility(View.VISIBLE);
                    videosTextView.setVisibility(View.VISIBLE);
                }

                if (mapMarkersList.get(pos).getAudioList() != null) {
                    for (int i = 0; i < mapMarkersList.get(pos).getAudioList().size(); i++) {
                        audioList.add(mapMarkersList.get(pos).getAudioList().get(i));
                    }
                    mAudioAdapter.notifyDataSetChanged();
                    audioListView.setVisibility(View.VISIBLE);
                    audioTextView.setVisibility(View.VISIBLE);
                }

                // Returning false keeps the map's default behaviour of moving to the marker and
                // opening its info window with the title.
                return false;
            }
        });

        videoList.clear();
        audioList.clear();
        // The thread pool executor lets this task run without queuing behind other AsyncTasks on
        // the default serial executor.
        new getAudioVideoList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://media-feed.example/jsonfiles/vod_geo.json");
    }

    void setMarkers() {
        for (int i = 0; i < mapMarkersList.size(); i++) {
            // Coordinates are kept as text in MapMarkers and parsed to doubles only here.
            LatLng latLng = new LatLng(Double.parseDouble(mapMarkersList.get(i).getLatitude()), Double.parseDouble(mapMarkersList.get(i).getLongitude()));
            Marker marker = mMap.addMarker(new MarkerOptions().position(latLng));
            marker.setTitle(mapMarkersList.get(i).getCity()+", "+mapMarkersList.get(i).getDistrict()+", "+mapMarkersList.get(i).getState());
            // The index tag is what onMarkerClick uses to look the place up again.
            marker.setTag(i);
            marker.setIcon(bitmapDescriptorFromVector(MapsActivity.this));
        }
    }

    /**
     * Rasterises the pin drawable at its intrinsic size, because the map marker API takes a
     * bitmap; setBounds is needed so draw fills the whole bitmap. A new bitmap is built for every
     * marker.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context) {
        Drawable background = ContextCompat.getDrawable(context, R.drawable.ic_location_on);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * doInBackground fills mapMarkersList on a worker thread; onPostExecute then runs on the UI
     * thread, so markers are added only after parsing has finished.
     */
    class getAudioVideoList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        // A newline is added back after each line because readLine strips it.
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
                    // The feed's top level must be an array of place objects.
                    JSONArray jsonArray = new JSONArray(result.toString());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject placeObj = jsonArray.getJSONObject(i);

                        // Trailing carriage returns are removed from the coordinate strings before
                        // they are stored.
                        String latitude = placeObj.getString("Latitude").replace("\r", "");
                        String longitude = placeObj.getString("Longitude").replace("\r", "");

                        String state = placeObj.getString("State");
                        String district = placeObj.getString("District");
                        String city = placeObj.getString("City");

                        JSONObject itemsObj = placeObj.getJSONObject("Items");

                        // These locals shadow the activity's fields of the same name; they hold
                        // one place's items only.
                        List<Info> videoList = new ArrayList<>();
                        List<Info> audioList = new ArrayList<>();
                        // isNull is true when the key is missing or holds JSON null; the list is
                        // then set to null so the section stays hidden for this place.
                        if (itemsObj.isNull("audio")) {
                            audioList = null;
                        } else {
                            JSONArray audioJsonArray = itemsObj.getJSONArray("audio");
                            for (int j = 0; j < audioJsonArray.length(); j++) {
                                JSONObject audioObj = audioJsonArray.getJSONObject(j);
                                String link = audioObj.getString("link");
                                String title = audioObj.getString("title");
                                // The lower-cased language goes into the fourth constructor
                                // argument, the same slot that holds the views text for videos.
                                String language = audioObj.getString("language").toLowerCase();

                                // The audio link is passed in the seventh argument, while video
                                // links go in the eighth.
                                audioList.add(new Info(11, null, title, language, null, null, link, null, false));
                            }
                        }

                        if (itemsObj.isNull("video")) {
                            videoList = null;
                        } else {
                            JSONArray videoJsonArray = itemsObj.getJSONArray("video");
                            for (int j = 0; j < videoJsonArray.length(); j++) {
                                JSONObject videoObj = videoJsonArray.getJSONObject(j);
                                String link = videoObj.getString("link");
                                String title = videoObj.getString("title");
                                String image = videoObj.getString("thumbnail");
                                // A view_count of 1200 becomes the text "1200 Views".
                                String views = videoObj.getString("view_count") + " Views";

                                videoList.add(new Info(11, null, title, views, image, null, null, link, false));
                            }
                        }


                        MapMarkers mapMarkers = new MapMarkers(1, district, city, state, latitude, longitude, videoList, audioList);
                        // Places are appended in feed order, so a place's position here matches
                        // the marker tag set later.
                        mapMarkersList.add(mapMarkers);
                    }

                } catch (Exception e) {
                    // A parse error stops the loop, but places already added stay in
                    // mapMarkersList and still get markers.
                    Log.e("JSON", "Exception: "+e.getMessage());
                }

            } catch (MalformedURLException e1) {
                Log.e("", "MalformedURLException: " + e1.getMessage());
            } catch (ProtocolException e2) {
                Log.e("", "ProtocolException: " + e2.getMessage());
            } catch (IOException e3) {
                Log.e("", "IOException: " + e3.getMessage());
            } catch (Exception e) {
                Log.e("", "Exception: " + e.getMessage());
            }

            // The URL is returned only to satisfy the result type; onPostExecute does not use it.
            return params[0];
        }

        protected void onPostExecute(String result) {

            // Adds a marker for every entry collected, including none when the download or parsing
            // failed before the first place.
            setMarkers();

        }
    }

    /**
     * Narrows the touch listener's callback to the single onClick(view, position) used by both
     * lists.
     */
    public interface RecyclerViewItemClickListener extends RecyclerTouchListener.ClickListener {
        void onClick(View view, int pos);
    }
}
