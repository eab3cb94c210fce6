/*
 * Shows the emergency number from Constant.URGENCE_TEL and, from the call button, opens the dialer
 * with that number filled in. attachBaseContext runs before onCreate. It wraps the base context in
 * one whose locale is the language saved in the shared preferences, so every string the screen
 * loads, including the toolbar title, is in that language. SplitCompat.install then lets the
 * activity reach code and resources from installed split modules. The toolbar's up arrow closes
 * the screen.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.cauterets.R;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.core.domain.ConstantCore;

import java.util.Locale;

/**
 * Écran SOS : affiche le numéro d'urgence et le compose.
 */
public class SOSActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The language comes from the same preference key that SettingsActivity writes, so a
        // choice made there applies here the next time this screen is created.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        placeToolbar();

        TextView tvNumeroUrgence = findViewById(R.id.tvNumeroUrgence);
        tvNumeroUrgence.setText(Constant.URGENCE_TEL);
        Button btnAppeler = findViewById(R.id.btnAppeler);
        btnAppeler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number: the user still confirms the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constant.URGENCE_TEL)));
            }
        });
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        tv.setText(getResources().getString(R.string.titleSos));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to whichever screen started this one; the superclass result is still
            // returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
