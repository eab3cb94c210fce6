/*
 * Shows the about screen with a clickable terms-of-use link. attachBaseContext first swaps in a
 * context set to the language saved in shared preferences, so the layout and strings that onCreate
 * loads use that language. onCreate then sets up the toolbar, copies the intent extras into fields
 * and fills the text view with HTML. The toolbar's up button closes the screen.
 */
package com.obrinia.cauterets.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.cauterets.R;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.core.domain.ConstantCore;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    private String firstName;
    private String lastName;
    private String partnerId;

    //UI
    private TextView tvCgu;
    private String uid;
    private String email;

    @Override
    protected void attachBaseContext(Context base) {
        Context context;
        Locale locale;
        SharedPreferences prefs;
        Configuration config;
        // Preferences are read from base, because the activity's own context is not attached yet
        // at this point.
        prefs = base.getSharedPreferences(ConstantCore.PREF, MODE_PRIVATE);

        // Applique la langue enregistrée
        config = new Configuration();
        // The saved tag, such as "fr", becomes the locale of a new Configuration. The context made
        // from it is what super receives, so every resource lookup in this activity follows that
        // language.
        locale = Locale.forLanguageTag(prefs.getString(Constant.LANGUAGE, ""));
        config.setLocale(locale);
        context = base.createConfigurationContext(config);
        super.attachBaseContext(context);
        // SplitCompat.install runs only after super.attachBaseContext, once this activity has its
        // base context.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        placeToolbar();
        getInfosIntent();
        getUI();
        // Without this movement method the link built from the HTML is shown, but taps on it do
        // nothing.
        tvCgu.setMovementMethod(LinkMovementMethod.getInstance());
        // getString puts LINK_CGU into the cgu3 format string, and Html.fromHtml turns its markup
        // into spans.
        String link = getResources().getString(R.string.cgu3, Constant.LINK_CGU);
        tvCgu.setText(Html.fromHtml(link));
    }

    /**
     * Permet de récupérer les composants graphiques
     */
    private void getUI() {
        tvCgu = findViewById(R.id.tvCgu);
    }

    /**
     * Permet de placer la toolbar
     */
    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleAbout));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the call just before, so these two
        // lines must keep this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Permet de récupérer les données du menu principal
     */
    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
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
