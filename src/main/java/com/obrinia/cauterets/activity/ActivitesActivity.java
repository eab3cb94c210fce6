/*
 * Shows the resort's activities web page inside the app, in French when the saved language is "fr"
 * and in English otherwise. attachBaseContext applies the saved language to the activity's
 * resources before anything is inflated. onCreate then sets up the toolbar, finds the WebView,
 * enables JavaScript and loads the page. A WebChromeClient answers the page's requests for new
 * windows with the same WebView, so pop-ups open in place. The toolbar's up button closes the
 * screen.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.cauterets.R;
import com.obrinia.core.domain.ConstantCore;

import java.util.Locale;

public class ActivitesActivity extends AppCompatActivity {

    //UI
    private WebView webviewActivite;

    @Override
    protected void attachBaseContext(Context base) {
        Context context;
        Locale locale;
        SharedPreferences prefs;
        Configuration config;
        // Preferences are read from base, because the activity's own context is not attached yet.
        // The locale and SplitCompat steps match those of the about screen.
        prefs = base.getSharedPreferences(ConstantCore.PREF, MODE_PRIVATE);

        // Applique la langue enregistrée
        config = new Configuration();
        locale = Locale.forLanguageTag(prefs.getString(ConstantCore.LANGUAGE, ""));
        config.setLocale(locale);
        context = base.createConfigurationContext(config);
        super.attachBaseContext(context);
        SplitCompat.install(this);
    }

    /**
     * Opened on the same preference file in onCreate, where the language read from it picks the
     * page URL.
     */
    private SharedPreferences settings;
    // Editor for Shared preferences
    private SharedPreferences.Editor settingsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activites);
        placeToolbar();
        getUI();
        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        settingsEditor = settings.edit();
        final String lang = settings.getString(ConstantCore.LANGUAGE, "");
        // JavaScript is turned on before loadUrl so that the first page runs its scripts.
        webviewActivite.getSettings().setJavaScriptEnabled(true);
        // Only an exact "fr" gives the French page. An unset language reads as "", and "fr-FR" is
        // also not equal, so both load the English page.
        if (lang.equals("fr")) {
            webviewActivite.loadUrl("https://www.ski-portal.example/fr/cauterets/activites");
        } else {
            webviewActivite.loadUrl("https://www.ski-portal.example/en/cauterets/activites");
        }

        // Called when a page asks for a new window. Instead of creating a fresh WebView, the
        // existing webviewActivite is handed back, and zoom and multiple windows are enabled on
        // it. JavaScript is already on for the first page.
        webviewActivite.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                WebView newWebView = webviewActivite;

                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setSupportMultipleWindows(true);
                view.addView(newWebView);
                // The page's window request carries a WebViewTransport in resultMsg.obj. The
                // WebView set on it, then sent back by sendToTarget, is where the new window's
                // content loads.
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                newWebView.setWebViewClient(new WebViewClient() {
                    // Each link is loaded in the same view, and true tells WebView that the URL is
                    // handled here, so it is not passed to another app.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // Returning true reports that a window was supplied for the request.
                return true;
            }
        });
    }

    /**
     * Permet de récupérer les composants graphiques
     */
    private void getUI() {
        webviewActivite = findViewById(R.id.webviewActivites);
    }

    /**
     * Permet de placer la toolbar
     */
    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleActivite));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Ferme l'écran lors du clic sur le bouton retour de la toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
