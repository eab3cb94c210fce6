/*
 * Help screen whose action replays the onboarding tutorial. onCreate copies the user's uid, email,
 * partner id and names from the launching intent into fields, then wires a click on the replay
 * text to start MainTutoActivity with those values forwarded under the same extra keys. The
 * context is rebuilt with the language stored in shared preferences so resources load localized,
 * and the toolbar's up arrow finishes the activity.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.cauterets.R;
import com.obrinia.core.domain.ConstantCore;
import com.obrinia.tutodebut.activity.MainTutoActivity;

import java.util.Locale;

public class HelpActivity extends AppCompatActivity {

    TextView tvReplayParcoursTuto;
    /**
     * Filled from the launching intent; each stays null when the intent has no extra under its
     * key, and is then forwarded as null.
     */
    private String uid;
    private String email;
    private String firstName;
    private String lastName;
    private String partnerId;


    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The saved language comes from the base context's preferences since this activity is not
        // attached yet; the locale is the only setting changed.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // Makes resources from installed dynamic feature modules reachable from this activity.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        placeToolbar();

        // Fills the fields that the click listener set up in getUI later forwards.
        getInfosIntent();

        getUI();

    }

    private void getUI() {
        tvReplayParcoursTuto = findViewById(R.id.tvReplayParcoursTuto);
        // Rejoue le tutoriel avec les informations reçues
        tvReplayParcoursTuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys match the ones read in getInfosIntent, so the tutorial receives
                // exactly what this screen was started with.
                Intent i = new Intent(HelpActivity.this, MainTutoActivity.class);
                i.putExtra("UID", uid);
                i.putExtra("EMAIL", email);
                i.putExtra("PARTNER_ID", partnerId);
                i.putExtra("FIRSTNAME", firstName);
                i.putExtra("LASTNAME", lastName);
                startActivity(i);
            }
        });
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleHelp);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
        // getSupportActionBar refers to the toolbar installed just above, which gets the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Récupère les informations en provenance de l'activité mère
     */
    private void getInfosIntent() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("UID");
        email = intent.getStringExtra("EMAIL");
        partnerId = intent.getStringExtra("PARTNER_ID");
        firstName = intent.getStringExtra("FIRSTNAME");
        lastName = intent.getStringExtra("LASTNAME");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; the activity finishes and the event still
        // reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
