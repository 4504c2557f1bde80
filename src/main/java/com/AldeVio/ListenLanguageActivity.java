/*
 * Lets the user pick a listening language from the list the database returns, saves the choice
 * through PrefManager, and then opens MainActivity. At launch it redirects to MainActivity as soon
 * as user details are already saved, unless the intent carries a changeLanguage extra. The
 * notification flag from the launching intent is passed along on every route to MainActivity.
 * Radio buttons are built at runtime, one per language, and their click listener stores the
 * selected language in listenLanguage for the continue button to use.
 */
package com.AldeVio;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

public class ListenLanguageActivity extends AppCompatActivity {

    private DatabaseHelper db;
    /**
     * Empty until a radio button is checked; the continue button treats the empty value as no
     * selection.
     */
    String listenLanguage = "";
    private PrefManager sharedPref;
    ArrayList<String> languages;
    /**
     * Copied from the launching intent and forwarded to MainActivity.
     */
    private Boolean notification = false;

    public ListenLanguageActivity() {
        sharedPref = new PrefManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_language);

        Intent i = getIntent();

        // Set only when the extra is present and true.
        if (i.hasExtra("notification")) {
            if (i.getBooleanExtra("notification", false)) {
                notification = true;
            }
        }

        // Any changeLanguage extra, whatever its value, skips the redirect below, so the picker is
        // shown even when details are saved.
        if (i.hasExtra("changeLanguage")) {
            String s = i.getStringExtra("changeLanguage");
            if (s.equals("y")) {

            }
        } else if (sharedPref.isUserDetailsSet()) {

            // Details are already saved, so the user is sent on to MainActivity with the
            // notification flag.
            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            intent.putExtra("notification", notification);
            startActivity(intent);
        }

        db = new DatabaseHelper(this);
        RadioGroup rg = findViewById(R.id.radioGroup);

        // Each language's index in languages becomes its radio button id. The click handler maps
        // the id back to the index, so languages must not change while the screen is shown.
        languages = db.getDiffLang();

        for(int j=0; j<languages.size(); j++){
            // Each button's id equals its list index, starting from 0.
            RadioButton rb=new RadioButton(this);
            rb.setId(j);

            // Fallback label that capitalises the first letter, so a key "abc" would show as
            // "Abc".
            final String language = languages.get(j).substring(0,1).toUpperCase() + languages.get(j).substring(1);
            // Known language keys get a fixed label instead; most pair an escaped Unicode name
            // with the English name in parentheses.
            if (languages.get(j).equals("arabic"))
                rb.setText("\u0639\u0631\u0628\u064a (Arabic)");
            else if (languages.get(j).equals("baluchi"))
                rb.setText("\u0628\u0644\u0648\u0686\u06cc (Baluchi)");
            else if (languages.get(j).equals("bangla"))
                rb.setText("\u09ac\u09be\u0982\u09b2\u09be (Bangla)");
            else if (languages.get(j).equals("burmese"))
                rb.setText("\u103c\u1014\u103a\u1019\u102c (Burmese)");
            else if (languages.get(j).equals("chinese"))
                rb.setText("\u4e2d\u6587 (Chinese)");
            else if (languages.get(j).equals("dari"))
                rb.setText("\u062f\u0631\u06cc (Dari)");
            else if (languages.get(j).equals("english"))
                rb.setText("English");
            else if (languages.get(j).equals("french"))
                rb.setText("Fran\u00e7ais (French)");
            else if (languages.get(j).equals("gujarati"))
                rb.setText("\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0 (Gujarati)");
            else if (languages.get(j).equals("hindi"))
                rb.setText("\u0939\u093f\u0928\u094d\u0926\u0940 (Hindi)");
            else if (languages.get(j).equals("indonesian"))
                rb.setText("Bahasa (Indonesian)");
            else if (languages.get(j).equals("kannada"))
                rb.setText("\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 (Kannada)");
            else if (languages.get(j).equals("malayalam"))
                rb.setText("\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02 (Malayalam)");
            else if (languages.get(j).equals("nepali"))
                rb.setText("\u0928\u0947\u092a\u093e\u0932\u0940 (Nepali)");
            else if (languages.get(j).equals("odia"))
                rb.setText("\u0b13\u0b21\u0b3c\u0b3f\u0b06 (Odia)");
            else if (languages.get(j).equals("pashto"))
                rb.setText("\u067e\u069a\u062a\u0648 (Pashto)");
            else if (languages.get(j).equals("persian"))
                rb.setText("\u0641\u0627\u0631\u0633\u06cc (Persian)");
            else if (languages.get(j).equals("punjabi"))
                rb.setText("\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40 (Punjabi)");
            else if (languages.get(j).equals("russian"))
                rb.setText("\u0420\u0423\u0421\u0421\u041a\u0418\u0419 (Russian)");
            else if (languages.get(j).equals("sinhala"))
                rb.setText("\u0dc3\u0dd2\u0d82\u0dc4\u0dbd (Sinhala)");
            else if (languages.get(j).equals("swahili"))
                rb.setText("Swahili");
            else if (languages.get(j).equals("tamil"))
                rb.setText("\u0ba4\u0bae\u0bbf\u0bb4\u0bcd (Tamil)");
            else if (languages.get(j).equals("telugu"))
                rb.setText("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41 (Telugu)");
            else if (languages.get(j).equals("thai"))
                rb.setText("\u0e44\u0e17\u0e22 (Thai)");
            else if (languages.get(j).equals("tibetan"))
                rb.setText("\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42\u0f0d (Tibetan)");
            else if (languages.get(j).equals("urdu"))
                rb.setText("\u0627\u0631\u062f\u0648 (Urdu)");
            else
                rb.setText(language);

            // setButtonTintList exists only from API 21, so older devices keep the default radio
            // tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorBlue)));
            }

            rb.setHighlightColor(getResources().getColor(R.color.colorBlue));

            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Maps the clicked button back to its language by comparing its id with each
                    // index, stopping at the match.
                    boolean checked = ((RadioButton) view).isChecked();

                    // Loop through options to check which one is selected
                    for(int i=0; i<languages.size(); i++){
                        if (view.getId()==i){
                            if (checked){
                                listenLanguage = languages.get(i);
                                break;
                            }
                        }
                    }
                }
            });

            rg.addView(rb);
        }

        Button button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty selection goes ahead; otherwise a toast asks the user to
                // choose.
                if (listenLanguage!="") {
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    // The chosen language is passed as both the first and the fourth argument,
                    // with the two middle arguments empty.
                    prefManager.saveLoginDetails(listenLanguage, "", "", listenLanguage);

                    Intent intent = new Intent(ListenLanguageActivity.this.getApplicationContext(), MainActivity.class);
                    // Marks this launch with changeLanguage "y" and forwards the notification
                    // flag, unlike the early redirect, which sends only the flag.
                    intent.putExtra("changeLanguage", "y");
                    intent.putExtra("notification", notification);
                    startActivity(intent);
                } else {
                    Toast.makeText(ListenLanguageActivity.this.getApplicationContext(), "Choose a language", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
