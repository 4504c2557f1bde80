/*
 * Shows a fixed about screen. onCreate fills seven TextViews with headings and descriptions, makes
 * the website line's links respond to taps, and wires the back button to close the activity.
 * onResume reports the screen view to the app's tracker before the superclass call.
 */
package com.AldeVio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and then only given text.
     */
    TextView prasarBharati, prasarBharatiInfo, air, airInfo, dd, ddInfo, website;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen opened it.
                finish();
            }
        });

        prasarBharati = findViewById(R.id.prasarBharati);
        prasarBharatiInfo = findViewById(R.id.prasarBharatiInfo);
        air = findViewById(R.id.air);
        airInfo = findViewById(R.id.airInfo);
        dd = findViewById(R.id.dd);
        ddInfo = findViewById(R.id.ddInfo);
        website = findViewById(R.id.website);

        prasarBharati.setText("Prasar Bharati");
        // Only the website line comes from a string resource. The other texts are fixed English
        // strings.
        prasarBharatiInfo.setText("Prasar Bharati is a statutory autonomous body established under the Prasar Bharati Act and came into existence on 23.11.1997. It is the Public Service Broadcaster of the country. The objectives of public service broadcasting are achieved in terms of Prasar Bharati Act through All India Radio and Doordarshan, which earlier were working as media units under the Ministry of I&B and since the above said date became constituents of Prasar Bharati.");
        air.setText("All India Radio");
        airInfo.setText("All India Radio, India’s Public Service Broadcaster, is the radio vertical of Prasar Bharati and has been serving to inform, educate and entertain its audiences since its inception, living up to its motto – ‘Bahujan Hitaya : Bahujan Sukhaya’. One of the largest broadcasting organisations in the world in terms of the number of languages of broadcast and the spectrum of socio-economic and cultural diversity it serves.");
        dd.setText("Doordarshan");
        ddInfo.setText("Doordarshan is India's Public Service Television network, the TV vertical of Prasar Bharati. It is one of the largest broadcasting organisations in the world in terms of the studios and transmitters. Doordarshan has started replacing its analogue transmitters to digital transmitters, which will allow up to 8 channels to be carried from a single transmitter. Doordarshan has a three tier programme services – National, Regional and Local.");
        website.setText(R.string.visit_us);
        // LinkMovementMethod lets taps on links inside the visit_us text reach them. Without it,
        // the links would show but not respond.
        website.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        // The view is reported before super.onResume, unlike the news fragment, which reports
        // after it.
        TrackerApplicationClass.getInstance().trackScreenView("About Us Screen");
        super.onResume();
    }
}
