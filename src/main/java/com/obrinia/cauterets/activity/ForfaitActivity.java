/*
 * Displays the ski lift pass booking site in a JavaScript-enabled WebView, picking the French or
 * English page from the language stored in shared preferences. The context is rebuilt with that
 * same language before creation so the toolbar title is localized. A WebChromeClient answers pages
 * that ask to open a new window by supplying a WebView through the window transport and keeping
 * its link navigation inside that view. The toolbar's up arrow finishes the activity.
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

/**
 * Activity contenant le webview pour afficher les forfaits remontées mécaniques.
 */
public class ForfaitActivity extends AppCompatActivity {

    private WebView webviewForfait;
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;

    /**
     * Keeps navigation inside the WebView: each requested URL is loaded into the same view, and
     * returning true tells WebView the host has handled the request.
     */
    private class UriWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The stored language is read from the base context's preferences because the activity
        // context does not exist yet; only the locale is overridden.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(config));
        // Makes dynamic feature module resources reachable from this activity.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forfait);

        placeToolbar();

        getUI();

        settings = getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        settingsEditor = settings.edit();

        String language = settings.getString(ConstantCore.LANGUAGE, "");

        // JavaScript is enabled before the first loadUrl so the booking page's scripts run from
        // its first load.
        webviewForfait.getSettings().setJavaScriptEnabled(true);

        // Only "fr" gives the French booking page; any other stored value, or none, gives the
        // English one.
        if(language.equals("fr")){
            webviewForfait.loadUrl("https://www.n-py.com/fr/mountain-village/reservation/forfait-ski");
        } else{
            webviewForfait.loadUrl("https://www.n-py.com/en/mountain-village/booking/skipass");

        }
        webviewForfait.setWebChromeClient(new WebChromeClient() {
            // Invoked when a page requests a new window; returning true tells WebView a window is
            // being provided instead of the request being refused.
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                WebView newWebView = webviewForfait;
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setSupportMultipleWindows(true);
                view.addView(newWebView);
                // resultMsg.obj holds a WebViewTransport; the WebView must be set on it before
                // sendToTarget dispatches the message, because that dispatch is what connects the
                // new window to the view.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // Links followed in that view load in place rather than being handed to another
                // app.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                return true;
            }
        });
    }

    private void getUI() {
        webviewForfait = findViewById(R.id.webviewForfait);
    }

    private void placeToolbar() {
        // Chargement de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv = findViewById(R.id.titleToolbar);
        String titleActivity = getResources().getString(R.string.titleForfait);
        tv.setText(titleActivity);
        setSupportActionBar(toolbar);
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
