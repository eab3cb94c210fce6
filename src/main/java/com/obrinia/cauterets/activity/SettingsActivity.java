/*
 * Lets the user pick French or English. The choice is stored under ConstantCore.LANGUAGE in the
 * shared preferences and the screen is then rebuilt; attachBaseContext reads that key to set the
 * locale before any string is loaded. The About and Help links open AboutActivity and
 * HelpActivity, each given a copy of every extra this screen was started with. onCreate calls
 * placeToolbar and getUI before setting the listeners because the listeners use the views those
 * methods look up.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.cauterets.R;
import com.obrinia.core.domain.ConstantCore;

import java.util.Locale;

/**
 * Paramètres : choix de la langue (français ou anglais), à propos et aide. The user extras it
 * was opened with are handed on to those two screens.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before the language listener is set; the listener writes through it.
     */
    private SharedPreferences settings;

    //UI
    private RadioGroup rgLangue;
    private TextView tvAbout, tvHelp;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // Reads the key that the radio listener below writes, so after recreate the rebuilt screen
        // gets the new locale here.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        placeToolbar();
        getUI();
        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);

        // The saved language is checked before the listener is set, so only a user's choice saves.
        rgLangue.check(settings.getString(ConstantCore.LANGUAGE, "").equals("en") ? R.id.rbAnglais : R.id.rbFrancais);
        rgLangue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than rbAnglais saves "fr". commit writes synchronously, so the
                // value is stored before recreate runs attachBaseContext again and reads it back.
                settings.edit().putString(ConstantCore.LANGUAGE, checkedId == R.id.rbAnglais ? "en" : "fr").commit();
                // Rebuilt so that this screen shows the new language too.
                recreate();
            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithInfos(AboutActivity.class);
            }
        });
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithInfos(HelpActivity.class);
            }
        });
    }

    /**
     * All extras of the intent that opened this screen, such as the account extras when present,
     * are copied, so the opened screen sees the same account.
     */
    private void openWithInfos(Class<?> activity) {
        Intent i = new Intent(this, activity);
        i.putExtras(getIntent());
        startActivity(i);
    }

    private void getUI() {
        rgLangue = findViewById(R.id.rgLangue);
        tvAbout = findViewById(R.id.tvAbout);
        tvHelp = findViewById(R.id.tvHelp);
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        tv.setText(getResources().getString(R.string.titleSettings));
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
