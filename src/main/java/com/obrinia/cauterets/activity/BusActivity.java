/*
 * Shows a bus lines widget in a JavaScript-enabled WebView under a toolbar titled from resources.
 * The context is rebuilt with the saved language so the title string is localized, but the widget
 * URL is the same for every language. The toolbar's up arrow finishes the activity.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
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

/**
 * Activity contenant le webview des lignes de bus.
 */
public class BusActivity extends AppCompatActivity {

    private WebView webviewBus;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The saved language is read through the base context, since this activity is not attached
        // yet, and the locale is the only configuration value changed.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // Makes resources from installed dynamic feature modules available to this activity's
        // context.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        // Runs after setContentView because it looks up the toolbar and title views in the
        // inflated layout.
        placeToolbar();

        getUI();

        // On autorise le JavaScript sur le WebView
        webviewBus.getSettings().setJavaScriptEnabled(true);

        // On appelle l'URL du widget
        webviewBus.loadUrl("https://pysae.com/screen/?group_id=mountain-village");
    }

    private void getUI() {
        webviewBus = findViewById(R.id.webviewBus);
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleBus);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, which then shows
        // the up arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is reported as android.R.id.home; the activity finishes, and the superclass
        // still receives the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
