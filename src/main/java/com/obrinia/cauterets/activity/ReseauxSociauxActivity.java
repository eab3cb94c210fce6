/*
 * Shows the resort's social networks page in a JavaScript-enabled WebView under a toolbar titled
 * from resources. The language stored in shared preferences is applied to the context before
 * creation, so the title resolves in that language, and is read again in onCreate to choose
 * between the French URL and its English variant. Pressing the toolbar's up arrow finishes the
 * activity.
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

public class ReseauxSociauxActivity extends AppCompatActivity {

    private WebView webviewRS;
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The stored language is read from the base context because the activity's own context is
        // not attached yet; the Configuration holds only the locale.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // Makes code and resources from installed dynamic feature modules available to this
        // activity.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseaux_sociaux);

        placeToolbar();

        getUI();

        // getUI must run first, since this line dereferences the WebView it assigns; JavaScript is
        // enabled before any page is loaded.
        webviewRS.getSettings().setJavaScriptEnabled(true);
        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        settingsEditor = settings.edit();

        String language = settings.getString(ConstantCore.LANGUAGE, "");
        // Only the exact value "fr" loads the French page; an empty or missing language loads the
        // English variant.
        if (language.equals("fr")) {
            webviewRS.loadUrl("https://www.mountain-village.example/reseaux-sociaux/");
        } else {
            webviewRS.loadUrl("https://www.mountain-village.example/reseaux-sociaux/?to_lang=en");
        }
    }

    private void getUI() {
        webviewRS = findViewById(R.id.webviewRS);
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleReseauxSociaux);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; the activity finishes, and the superclass
        // still handles the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
