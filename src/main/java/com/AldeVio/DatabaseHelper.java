/*
 * Caches podcast entries and per-language feature flags from two web feeds in a local SQLite
 * database, and keeps a table of favourite radio channels. populateTable clears both caches and
 * starts two AsyncTasks. These download JSON off the main thread and write each parsed entry
 * through the private insert helpers. The query methods then read those rows back, filtering by
 * language and category with LIKE. Each data method gets the helper's database and closes it
 * before returning, so callers never hold a handle. The podcast task can chain through a list of
 * URLs by passing an index from one task to the next.
 */
package com.AldeVio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Raising this number makes onUpgrade drop and rebuild the news and language tables,
     * discarding their cached rows; the favourites table is not dropped, so its rows survive.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "air_news_db";
    public static final String TABLE_NAME = "audio_news";

    public static final String FAVOURITE_RADIO_TABLE_NAME = "fav_radio";
    public static final String LANGUAGE_TABLE_NAME = "language_info";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LANGUAGE = "lang";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_LINK = "link";
    public static final String COLUMN_PUB_DATE = "pubDate";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    public static final String LANGUAGE_COLUMN_ID = "ID";
    public static final String LANGUAGE_COLUMN_LANGUAGE = "language";
    public static final String LANGUAGE_COLUMN_TEXT_NEWS = "text_news";
    public static final String LANGUAGE_COLUMN_AUDIO_NEWS = "audio_news";
    public static final String LANGUAGE_COLUMN_PROGRAMS = "programs";
    public static final String LANGUAGE_COLUMN_TIMESTAMP = "timestamp";

    public static final String FAVOURITE_RADIO_COLUMN_ID = "ID";
    public static final String FAVOURITE_RADIO_COLUMN_CHANNEL_ID = "channel_id";
    public static final String FAVOURITE_RADIO_COLUMN_CHANNEL_NAME = "channel_name";
    public static final String FAVOURITE_RADIO_TIMESTAMP = "timestamp";

    /**
     * The timestamp column has no default; insertRow fills it from each entry's "servertime"
     * string, and getAllAudios and getAllAudiosWeekly sort on it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_LANGUAGE + " TEXT,"
            + COLUMN_TYPE + " TEXT," + COLUMN_TITLE + " TEXT," + COLUMN_IMAGE + " TEXT," + COLUMN_LINK + " TEXT,"
            + COLUMN_PUB_DATE + " TEXT," + COLUMN_TIMESTAMP + " DATETIME" + ")";

    /**
     * insertLanguageRow does not set the timestamp, so SQLite fills it from the CURRENT_TIMESTAMP
     * default.
     */
    public static final String CREATE_LANGUAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + LANGUAGE_TABLE_NAME + "("
            + LANGUAGE_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + LANGUAGE_COLUMN_LANGUAGE + " TEXT,"
            + LANGUAGE_COLUMN_TEXT_NEWS + " TEXT," + LANGUAGE_COLUMN_AUDIO_NEWS + " TEXT," + LANGUAGE_COLUMN_PROGRAMS + " TEXT,"
            + LANGUAGE_COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    /**
     * channel_id carries no UNIQUE constraint, so adding the same channel twice stores two rows
     * with different IDs.
     */
    public static final String CREATE_FAVOURITE_RADIO_TABLE = "CREATE TABLE IF NOT EXISTS " + FAVOURITE_RADIO_TABLE_NAME + "("
            + FAVOURITE_RADIO_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + FAVOURITE_RADIO_COLUMN_CHANNEL_ID + " TEXT,"
            + FAVOURITE_RADIO_COLUMN_CHANNEL_NAME + " TEXT," + FAVOURITE_RADIO_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    /**
     * Set from outside; only when true does each finished podcast fetch call
     * PodcastFragment.getInstance().reloadCategories().
     */
    public static boolean podcastFragmentOnScreen = false;

    /**
     * SQLiteOpenHelper creates or upgrades the file lazily, on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LANGUAGE_TABLE_NAME);
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_LANGUAGE_TABLE);
        // Only the two cache tables are dropped above, so on a version change the CREATE IF NOT
        // EXISTS leaves an existing favourites table and its rows untouched.
        db.execSQL(CREATE_FAVOURITE_RADIO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LANGUAGE_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Clears both cached tables, then starts the podcast fetch and the language fetch. Both run in
     * the background and return at once, so the tables stay empty until their inserts land. The
     * podcast fetch is started first, so that its clearing on this thread is done before a
     * background fetch can close the shared handle. The language fetch ends by calling
     * Splash.getInstance().openLanguageScreen(), even when it fails.
     */
    public void populateTable() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM " + LANGUAGE_TABLE_NAME);
        db.close();

        // fetchPodcasts empties the news table once more before starting its task, so the delete
        // above is repeated.
        fetchPodcasts();

        fetchLang fetchLanguage = new fetchLang();
        // With execute(), AsyncTask uses its default serial executor on current Android releases,
        // so this task is queued behind the podcast download rather than running beside it.
        fetchLanguage.execute("http://audio-portal.example/pb/avlanguage.php");
    }

    /**
     * No check for an existing channel is made. SQLite assigns the row ID, and getFavRadioChannels
     * later returns it for use with deleteFavRadioRow.
     */
    public void insertFavRadioRow(String channel_id, String channel_name) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FAVOURITE_RADIO_COLUMN_CHANNEL_ID, channel_id);
        values.put(FAVOURITE_RADIO_COLUMN_CHANNEL_NAME, channel_name);

        db.insert(FAVOURITE_RADIO_TABLE_NAME, null, values);
        db.close();
    }

    public void deleteFavRadioRow(Integer ID) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The ID is written as a quoted literal; SQLite converts '5' to an integer when it
        // compares it with the INTEGER key, so it matches row 5. A null ID becomes the text 'null'
        // and deletes nothing.
        String deleteQuery = "DELETE FROM " + FAVOURITE_RADIO_TABLE_NAME + " WHERE " + FAVOURITE_RADIO_COLUMN_ID + " = '" + ID + "'";
        db.execSQL(deleteQuery);
        db.close();
    }

    /**
     * Maps each channel_id to its row ID, and an empty table gives an empty map. If one channel
     * has several rows, the row the cursor returns last overwrites the earlier IDs.
     */
    public HashMap<String, Integer> getFavRadioChannels() {
        HashMap<String, Integer> allRows = new HashMap<String, Integer>();
        allRows.clear();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + FAVOURITE_RADIO_TABLE_NAME;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                allRows.put(c.getString(c.getColumnIndex(FAVOURITE_RADIO_COLUMN_CHANNEL_ID)), c.getInt(c.getColumnIndex(FAVOURITE_RADIO_COLUMN_ID)));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return allRows;
    }

    /**
     * The list holds one URL, so the chain in fetchText.onPostExecute stops after the first task;
     * adding URLs here makes them download one after another.
     */
    public void fetchPodcasts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();

        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://feeds-portal.example/jsonfiles/podcast.json");

        fetchText fetchPodcast = new fetchText(urls, 0);
        fetchPodcast.execute(urls.get(0));
    }

    /**
     * Runs on fetchLang's background thread by way of checkLang, opening and closing the database
     * for each row.
     */
    private void insertLanguageRow(String language, String text_news, String audio_news, String programs) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(LANGUAGE_COLUMN_LANGUAGE, language);
        values.put(LANGUAGE_COLUMN_TEXT_NEWS, text_news);
        values.put(LANGUAGE_COLUMN_AUDIO_NEWS, audio_news);
        values.put(LANGUAGE_COLUMN_PROGRAMS, programs);

        db.insert(LANGUAGE_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Inserts a language only if no stored name contains the lowercased name, so an existing row
     * is never updated with new flags. SQLite LIKE ignores ASCII case, so if "hindi" is stored, an
     * incoming "Hindi" or "hin" matches with count 1 and is skipped.
     */
    private void checkLang(String type, String textnews, String audiopodcast, String programNews) {

        String selectQuery = "SELECT  * FROM " + LANGUAGE_TABLE_NAME + " WHERE " + LANGUAGE_COLUMN_LANGUAGE
                + " LIKE ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + type.toLowerCase() + "%"});
        // The database stays open on the insert path because insertLanguageRow reopens and closes
        // it.
        if (c.getCount() <= 0) {
            c.close();
            // insertLanguageRow closes the shared database itself
            insertLanguageRow(type.toLowerCase(), textnews, audiopodcast, programNews);
            return;
        }
        c.close();
        db.close();
    }

    /**
     * Returns the text_news, audio_news and programs flags in that order, each stored by fetchLang
     * as "y" or "n". The match is exact on the lowercased name; it returns an empty list when no
     * row matches and reads only the first row if several do.
     */
    public ArrayList<String> getLangInfo(String type) {

        ArrayList<String> allRows = new ArrayList<String>();
        allRows.clear();

        String selectQuery = "SELECT  * FROM " + LANGUAGE_TABLE_NAME + " WHERE " + LANGUAGE_COLUMN_LANGUAGE
                + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, new String[]{type.toLowerCase()});

        c.moveToFirst();

        // moveToFirst's result is ignored; this count check is what keeps the reads below off an
        // empty cursor.
        if(c.getCount() > 0) {
            String textnews = c.getString(c.getColumnIndex(LANGUAGE_COLUMN_TEXT_NEWS));
            String audiopodcast = c.getString(c.getColumnIndex(LANGUAGE_COLUMN_AUDIO_NEWS));
            String programNews = c.getString(c.getColumnIndex(LANGUAGE_COLUMN_PROGRAMS));
            allRows.add(textnews);
            allRows.add(audiopodcast);
            allRows.add(programNews);
        }
        c.close();
        db.close();
        return allRows;
    }

    /**
     * Called once per feed entry from fetchText's background thread, so a feed of N entries opens
     * and closes the database N times.
     */
    private void insertRow(String language, String type, String title, String image, String link, String pubDate, String date) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_LANGUAGE, language);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_IMAGE, image);
        values.put(COLUMN_LINK, link);
        values.put(COLUMN_PUB_DATE, pubDate);
        values.put(COLUMN_TIMESTAMP, date);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * "All" becomes "", and the pattern "%%" then matches every non-null language. The type goes
     * to LIKE with no wildcards, so it must equal the stored category apart from ASCII case,
     * though a '%' or '_' inside it still acts as a wildcard. Rows come newest timestamp first.
     */
    public ArrayList<Info> getAllAudios(String language, String type) {
        if(language.equals("All")) {
            language = "";
        }
        ArrayList<Info> allRows = new ArrayList<Info>();

        allRows.clear();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COLUMN_LANGUAGE
                + " LIKE ?" + " AND " + COLUMN_TYPE + " LIKE ?" + " ORDER BY timestamp DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null type into the text "null" instead of binding null.
        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + language + "%", String.valueOf(type)});
        if (c.moveToFirst()) {
            do {

                String title = c.getString(c.getColumnIndex(COLUMN_TITLE));
                String pubDate = c.getString(c.getColumnIndex(COLUMN_PUB_DATE));
                String audioLink = c.getString(c.getColumnIndex(COLUMN_LINK));
                String imageLink = c.getString(c.getColumnIndex(COLUMN_IMAGE));

                // Each Info is built with the type argument as passed, not the category text read
                // from the row.
                allRows.add(new Info(3, type, title, null, imageLink, pubDate, audioLink, null, false));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return allRows;
    }

    /**
     * Builds a grouped list: for each distinct title, one Info built with 1 and the title, then
     * one Info per matching row, newest pubDate first. For example, a title "Morning" with two
     * dates gives three items: the "Morning" header, then "Morning " plus the first date and
     * "Morning " plus the second.
     */
    public ArrayList<Info> getAllAudiosWeekly(String language, String type) {
        if(language.equals("All")) {
            language = "";
        }
        ArrayList<Info> allRows = new ArrayList<Info>();

        allRows.clear();
        // SQLite accepts ordering by timestamp even though only the title is selected under
        // DISTINCT.
        String selectQuery = "SELECT  DISTINCT " + COLUMN_TITLE + " FROM " + TABLE_NAME + " WHERE " + COLUMN_LANGUAGE
                + " LIKE ?" + " AND " + COLUMN_TYPE + " LIKE ?" + " ORDER BY timestamp DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + language + "%", String.valueOf(type)});
        Cursor c2;
        if (c.moveToFirst()) {
            do {
                String Title = c.getString(c.getColumnIndex(COLUMN_TITLE));
                allRows.add(new Info(1, Title, null, null, null, null, null, null, false));

                //Inner Query To Fetch PubDates

                String selectQuery2 = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COLUMN_LANGUAGE
                        + " LIKE ?" + " AND " + COLUMN_TYPE + " LIKE ?" + " AND " + COLUMN_TITLE + " LIKE ?" + " ORDER BY pubDate DESC";

                // The title is bound without wildcards, so it matches rows with the same title
                // apart from ASCII case.
                c2 = db.rawQuery(selectQuery2, new String[]{"%" + language + "%", String.valueOf(type), String.valueOf(Title)});
                if (c2.moveToFirst()) {
                    do{
                        String pubDate = c2.getString(c2.getColumnIndex(COLUMN_PUB_DATE));
                        String audioLink = c2.getString(c2.getColumnIndex(COLUMN_LINK));
                        String imageLink = c2.getString(c2.getColumnIndex(COLUMN_IMAGE));

                        allRows.add(new Info(3, type, Title + " " + pubDate, null, imageLink, pubDate, audioLink, null, false));
                    }while (c2.moveToNext());
                }
                // Each inner cursor is closed before the next title is read, so at most one is
                // open beside the outer cursor.
                c2.close();

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return allRows;
    }

    /**
     * Lists the distinct categories for a language in ascending order. Each gets one Info whose
     * image is taken from the first row the inner query returns; that query has no ORDER BY, so
     * which row supplies the thumbnail is not fixed.
     */
    public ArrayList<Info> getDiffTypes(String language) {
        if(language.equals("All")) {
            language = "";
        }
        ArrayList<Info> allRows = new ArrayList<Info>();
        allRows.clear();

        String selectQuery = "SELECT  DISTINCT " + COLUMN_TYPE + " FROM " + TABLE_NAME + " WHERE " + COLUMN_LANGUAGE
                + " LIKE ?" + " ORDER BY " + COLUMN_TYPE + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + language + "%"});

        Cursor c2;

        String thumbnailLink;

        if (c.moveToFirst()) {
            do {
                String type = c.getString(c.getColumnIndex(COLUMN_TYPE));

                String selectQuery2 = "SELECT  * FROM " + TABLE_NAME + " WHERE " + COLUMN_LANGUAGE
                        + " LIKE ?" + " AND " + COLUMN_TYPE + " LIKE ? ";

                c2 = db.rawQuery(selectQuery2, new String[]{"%" + language + "%", String.valueOf(type)});

                if (c2.moveToFirst()) {
                    thumbnailLink = c2.getString(c2.getColumnIndex(COLUMN_IMAGE));
                    allRows.add(new Info(1, type, null, null, thumbnailLink, null, null, null, false));
                }
                c2.close();

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return allRows;
    }

    /**
     * Names come back lowercased, as checkLang stored them, in the order SQLite returns them,
     * since the query has no ORDER BY.
     */
    public ArrayList<String> getDiffLang() {
        ArrayList<String> allRows = new ArrayList<String>();
        allRows.clear();

        String selectQuery = "SELECT  DISTINCT " + LANGUAGE_COLUMN_LANGUAGE + " FROM " + LANGUAGE_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                allRows.add(c.getString(c.getColumnIndex(LANGUAGE_COLUMN_LANGUAGE)));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return allRows;
    }

    /**
     * Downloads one URL and stores each entry via insertRow on the background thread.
     * onPostExecute then starts a fresh task for the next URL in the list, carrying the
     * incremented index. Inside doInBackground, the name urls refers to the varargs parameter, not
     * this field.
     */
    class fetchText extends AsyncTask<String, Void, String> {
        ArrayList<String> urls;
        int index;

        fetchText(ArrayList<String> urls, int index) {
            this.urls = urls;
            this.index = index;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {

                // ignoreContentType lets jsoup accept a non-HTML body, and maxBodySize(0) removes
                // its limit on body size.
                Connection connection = Jsoup
                        .connect(urls[0])
                        .header("Content-Type", "application/json")
                        .header("Accept", "application/json")
                        .ignoreContentType(true)
                        .header("Accept-Encoding", "gzip, deflate")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0")
                        .maxBodySize(0);
                // The body is read as it came, so '&', '<' and '>' in links and titles stay as they
                // are; everything before the first '[' is dropped. With no '[', indexOf gives -1,
                // substring throws, and the catch below logs it.
                String datajson = connection.execute().body();
                int arrayStart = datajson.indexOf("[");
                JSONArray jsonarray = new JSONArray(datajson.substring(arrayStart));

                for (int i = 0; i < jsonarray.length(); i++) {

                    // getJSONObject and getString throw when a key is missing, which jumps to the
                    // catch and skips the remaining entries; rows inserted before that point stay
                    // in the table.
                    JSONObject jsonrow = jsonarray.getJSONObject(i);

                    String title = jsonrow.getString("title");
                    String lang = jsonrow.getString("language");
                    String pubDate = jsonrow.getString("pubdatetime");
                    String img = jsonrow.getString("image");
                    String link = jsonrow.getString("audiourl");
                    String type = jsonrow.getString("newscategory");
                    String curTimeDate = jsonrow.getString("servertime");
                    insertRow(lang, type, title, img, link, pubDate, curTimeDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("errorJSON", "pb", e);
            }
            // The returned URL is not used by onPostExecute.
            return urls[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // With the one-URL list, index goes from 0 to 1 and 1 < 1 is false, so no further task
            // is started.
            index++;
            if(index < urls.size())
                new fetchText(urls,index).execute(urls.get(index));
            // This runs after every task, including one whose download or parse failed and
            // inserted nothing.
            if(podcastFragmentOnScreen) {
                PodcastFragment.getInstance().reloadCategories();
            }
        }
    }

    /**
     * Reads the whole response with HttpURLConnection and expects an array in which each element
     * has a "language" field and an object under the key "0" holding three Yes/No flags. Each
     * element is passed to checkLang.
     */
    class fetchLang extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            try {
                //connect to URL
                URL url = new URL(urls[0]);

                //Opens a connection to this URL
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                //GET REQUEST
                con.setRequestMethod("GET");

                //Buffers the incoming data from the server
                InputStream in = new BufferedInputStream(con.getInputStream());

                //Reads data from an InputStream
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder result = new StringBuilder();

                String line;

                try {
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so a newline is added back to keep the
                        // text as it came before parsing.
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
                    // A parse error, or a missing key in any element, ends the loop; languages
                    // already inserted remain.
                    JSONArray jArray = new JSONArray(result.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        JSONObject json = jsonObject.getJSONObject("0");

                        String type = jsonObject.getString("language");
                        // The comparison is exact and case-sensitive, so any value other than
                        // "Yes" is stored as "n".
                        String textnews = json.getString("textnews").equals("Yes") ? "y" : "n";
                        String audiopodcast = json.getString("newspodcast").equals("Yes") ? "y" : "n";
                        String programNews = json.getString("esdprogram").equals("Yes") ? "y" : "n";

                        checkLang(type, textnews, audiopodcast, programNews);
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
            return urls[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // Every exception in doInBackground is caught, so this runs on the main thread after
            // each attempt, whether or not any language was stored.
            Splash.getInstance().openLanguageScreen();
        }
    }
}
