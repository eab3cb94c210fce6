/*
 * Shows the resort's events page in a WebView under a toolbar whose up arrow closes the screen.
 * attachBaseContext first rebuilds the context with the language saved in shared preferences, so
 * resources such as the toolbar title resolve in that language. onCreate then inflates the layout,
 * sets up the toolbar, looks up the WebView and loads the French or English page, choosing from
 * the same stored language value.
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

public class AnimationActivity extends AppCompatActivity {

    private SharedPreferences settings;
    private WebView webviewAnim;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The language is read through the base context because this activity's own context is not
        // attached yet; the new Configuration carries only the locale and is layered over the base
        // configuration.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // SplitCompat.install makes code and resources from installed dynamic feature modules
        // reachable through this activity's context.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);

        placeToolbar();

        getUI();
        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        String language = settings.getString(ConstantCore.LANGUAGE, "");
        // Only the exact value "fr" selects the French page; any other value, including the empty
        // default when nothing is stored, loads the English variant.
        if (language.equals("fr")) {
            webviewAnim.loadUrl("https://www.mountain-village.example/t/animations/");
        } else {
            webviewAnim.loadUrl("https://www.mountain-village.example/t/animations/?to_lang=en");
        }
    }

    private void getUI() {
        webviewAnim = findViewById(R.id.webviewAnim);
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleAnimation);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and finishes the activity; the event
        // still goes to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
