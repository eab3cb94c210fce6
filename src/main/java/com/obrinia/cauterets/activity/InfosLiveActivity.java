/*
 * Shows the resort's live information page in a JavaScript-enabled WebView under a localized
 * toolbar. attachBaseContext applies the language saved in shared preferences to the context, so
 * the title resource resolves in that language, and onCreate reads the same value again to choose
 * between the French page and the English variant of the same address. The up arrow finishes the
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

public class InfosLiveActivity extends AppCompatActivity {

    private WebView webviewInfos;
    private SharedPreferences settings;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The base context's preferences are used because the activity's own context is not
        // attached yet; the Configuration carries only the locale.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // SplitCompat.install gives this activity access to resources from installed dynamic
        // feature modules.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos_live);

        placeToolbar();

        getUI();

        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        // With nothing stored the default is empty, which is not "fr", so the English variant
        // loads.
        String language = settings.getString(ConstantCore.LANGUAGE, "");
        // On autorise le JavaScript sur le WebView
        webviewInfos.getSettings().setJavaScriptEnabled(true);
        if (language.equals("fr")) {
            webviewInfos.loadUrl("https://www.mountain-village.example/live/");
        } else {
            webviewInfos.loadUrl("https://www.mountain-village.example/live/?to_lang=en");
        }
    }

    private void getUI() {
        webviewInfos = findViewById(R.id.webviewInfos);
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleInfosLive);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow arrives as android.R.id.home and closes the screen; the superclass
            // still gets the event and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
