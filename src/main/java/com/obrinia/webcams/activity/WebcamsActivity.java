/*
 * Fetches the webcams for the partner, user, site and season. It keeps the enabled entries that
 * have a valid URL and shows them as tabs in a ViewPager, or shows a "no webcams" message when
 * none remain. onCreate must read the intent extras before getWebcams, because the request message
 * is built from uid and partnerId. The reply arrives in OnSocketCompleted, which fills
 * listeWebcam. The pager adapter is built from that list only after parsing succeeds and at least
 * one entry remains.
 */
package com.obrinia.webcams.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.domain.ConstantCore;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.webcams.R;
import com.obrinia.webcams.adapter.WebcamPageAdapter;
import com.obrinia.webcams.objects.Webcam;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebcamsActivity extends AppCompatActivity implements OnSocketCompleted {
    private String uid, partnerId;
    /**
     * Entries are appended without clearing the list first, so every reply adds to what is already
     * there.
     */
    private ArrayList<Webcam> listeWebcam = new ArrayList<Webcam>();
    WebcamPageAdapter adapterViewPager;
    private TextView chargement;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // The saved language must be applied before super.attachBaseContext, because the activity
        // resolves its resources from the context it passes up.
        config.setLocale(Locale.forLanguageTag(base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE).getString(ConstantCore.LANGUAGE, "")));

        Context context = base.createConfigurationContext(config);
        super.attachBaseContext(context);
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcams);

        getUI();
        placeToolbar();
        getInfosIntent();
        getWebcams();
    }

    private void configureViewPagerAndTabs() {
        ViewPager vpPager = findViewById(R.id.viewpager_webcam);
        // The adapter is created only when listeWebcam holds at least one entry, so the pager
        // never starts empty.
        adapterViewPager = new WebcamPageAdapter(getSupportFragmentManager(), getBaseContext(), listeWebcam);
        vpPager.setAdapter(adapterViewPager);

        TabLayout tabLayout = findViewById(R.id.tab_pager_webcam);
        tabLayout.setupWithViewPager(vpPager);
        // With MODE_FIXED, all tabs share the bar's width and the bar does not scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void getWebcams() {
        String message = null;
        try {
            // When message generation throws, message stays null and is still sent to execute.
            message = ObriniaHelpers.generateMessageGetWebcams(partnerId, uid, ConstantCore.SITE_ID, ConstantCore.SAISON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MyVideosActivity", "message : " + message);

        new ObriniaClient(WebcamsActivity.this, getApplicationContext()).execute(message);
    }

    private void getUI() {
        // chargement holds the loading text, and it is reused for the empty-list message.
        chargement = findViewById(R.id.chargement);
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleToolbar)).setText(getResources().getString(R.string.titleWebcam));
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

    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
    }
    @Override
    public void OnSocketCompleted(String response) {
        // A null reply, Status false, and a JSON error all show the same service_problem toast.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("WebcamsActivity","response : "+jsonObject.toString());
                boolean status = jsonObject.getBoolean("Status");
                Log.d("WebcamsActivity","status : "+status);
                if(status) {
                    String nom, date, url, preview;

                    // "WEBCAMS" is read in its string form and parsed into an array, and each
                    // element is parsed again as an object.
                    JSONArray  response_jsonArray = new JSONArray(jsonObject.getString("WEBCAMS"));
                    Log.d("WebcamsActivity","listofWebcams : "+response_jsonArray.toString());

                    for(int i=0;i<response_jsonArray.length();i++){
                        JSONObject jsonObjectTmp = new JSONObject(response_jsonArray.get(i).toString());
                        Log.d("WebcamsActivity","myVideo : "+jsonObjectTmp.toString());

                        // These getters throw if a key is missing. The exception reaches the outer
                        // catch, so a single malformed entry discards the whole list and only the
                        // toast appears.
                        Boolean isEnable = jsonObjectTmp.getBoolean("IsEnable");
                        url = jsonObjectTmp.getString("Url");
                        date = jsonObjectTmp.getString("Date");
                        preview = jsonObjectTmp.getString("Preview");
                        nom = jsonObjectTmp.getString("Nom");
                        // -100 marks a webcam with no plan position. If the first getInt succeeds
                        // but the second throws, x keeps its parsed value and y stays -100.
                        int x=-100; int y=-100;
                        if (jsonObjectTmp.has("Plan_XY")) {
                            try {
                                x = jsonObjectTmp.getJSONArray("Plan_XY").getInt(0);
                                y = jsonObjectTmp.getJSONArray("Plan_XY").getInt(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Log.d("WebcamsActivity", "isEnable : "+ isEnable);
                        Log.d("WebcamsActivity", "url : "+ url);
                        Log.d("WebcamsActivity", "date : "+ date);
                        Log.d("WebcamsActivity", "preview : "+ preview);
                        Log.d("WebcamsActivity", "nom : "+ nom);

                        // Entries that are disabled or whose URL fails URLUtil.isValidUrl are
                        // dropped silently.
                        if(isEnable && URLUtil.isValidUrl(url)) {
                            // The text "null" is treated as a missing value: an empty date or
                            // preview is stored instead of the literal word.
                            if(!date.equals("null")) date = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz","EEEE dd MMM yyyy - HH'H'mm", date);
                            else date = "";
                            if(preview.equals("null")) preview = "";
                            Log.d("WebcamsActivity", "nom2 : "+ nom);
                            Log.d("WebcamsActivity", "date2 : "+ date);
                            Log.d("WebcamsActivity", "url2 : "+ url);
                            Log.d("WebcamsActivity", "preview2 : "+ preview);

                            Webcam webcam = new Webcam(nom, date, url, preview, x, y);
                            listeWebcam.add(webcam);
                        }
                    }
                    Log.d("WebcamsActivity","listeWebcam : "+listeWebcam.toString());

                    // The list can be empty even when Status is true, if every entry was filtered
                    // out.
                    if(listeWebcam.isEmpty()) {
                        chargement.setVisibility(View.VISIBLE);
                        chargement.setText(R.string.no_webcams);
                    }
                    else {
                        chargement.setVisibility(View.GONE);
                        configureViewPagerAndTabs();
                    }
                }
                else{
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }
}
