package com.AldeVio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences. The constructor only keeps the context, so an activity
 * may build one before it is attached.
 */
public class PrefManager {

    private Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Saves the chosen language and the last notification's title and date.
     */
    public void saveLoginDetails(String language, String title, String date, String listenLanguage) {
        prefs("UserDetails").edit()
                .putString("language", language)
                .putString("title", title)
                .putString("date", date)
                .putString("listenLanguage", listenLanguage)
                .apply();
    }

    public boolean isUserDetailsSet() {
        return !prefs("UserDetails").getString("language", "").isEmpty();
    }

    public int popupWindowDetails() {
        return prefs("PopupWindow").getInt("popupWindow", 0);
    }

    public void savePopupWindowDetails(int value) {
        prefs("PopupWindow").edit().putInt("popupWindow", value).apply();
    }

    /**
     * Saves what the player bar needs to reopen the last audio in AudioPlayerActivity.
     */
    public void saveUserAudioDetails(String type, String category, String name, String url, String image, String lang, int pos) {
        prefs("AudioDetails").edit()
                .putString("type", type)
                .putString("category", category)
                .putString("name", name)
                .putString("url", url)
                .putString("image", image)
                .putString("lang", lang)
                .putInt("pos", pos)
                .apply();
    }

    public void radioLayoutDetails(int radioLayout) {
        prefs("RadioLayout").edit().putInt("radioLayout", radioLayout).apply();
    }
}
