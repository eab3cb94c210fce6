/*
 * Shows the weather section of the resort's live page in a JavaScript-enabled WebView under a
 * localized toolbar. The language saved in shared preferences is applied to the context before
 * creation, so resources such as the title follow it, and is read again in onCreate to pick the
 * French URL or the English variant. The toolbar's up arrow finishes the activity.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.cauterets.R;
import com.obrinia.core.domain.ConstantCore;

import java.util.Locale;

public class MeteoActivity extends AppCompatActivity {

    WebView webviewMeteo;
    private SharedPreferences settings;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // Reads the saved language through the base context because this activity is not attached
        // yet; only the locale is overridden.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // Makes dynamic feature module resources reachable from this activity's context.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meteo);

        placeToolbar();

        // The view is looked up directly here, after setContentView, and JavaScript is enabled
        // before the page load below.
        webviewMeteo = findViewById(R.id.webviewMeteo);
        webviewMeteo.getSettings().setJavaScriptEnabled(true);
        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        String language = settings.getString(ConstantCore.LANGUAGE, "");
        if (language.equals("fr")) {
            // The #meteo fragment makes the browser scroll to that anchor on the page; in the
            // English URL the fragment comes after the query string, as URL syntax requires.
            webviewMeteo.loadUrl("https://www.mountain-village.example/live/#meteo");
        } else {
            webviewMeteo.loadUrl("https://www.mountain-village.example/live/?to_lang=en#meteo");
        }
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleMeteo);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
