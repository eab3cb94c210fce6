/*
 * Displays the road-state text for ConstantCore.SITE_ID and lets a button launch navigation to the
 * site's coordinates. onCreate starts the GPS AsyncTask, reads the intent extras, builds the
 * toolbar and views, and then sends the route-state request through ObriniaClient. The GPS result
 * attaches the button's click listener, and the route-state reply fills the status and date texts.
 * Both results are delivered on the main thread after onCreate returns, so the views found in
 * getUI are already assigned. A swipe-to-refresh replaces the activity with a fresh instance,
 * which runs every request again.
 */
package com.obrinia.routes.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.domain.ConstantCore;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.routes.R;

import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current route state for ConstantCore.SITE_ID and opens navigation to the site's GPS
 * coordinates. Two requests run independently: the GPS lookup through taskSiteGps, and the route
 * state through ObriniaClient, whose answer arrives in OnSocketCompleted.
 */
public class RouteActivity extends AppCompatActivity implements OnSocketCompleted {
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Written by doInBackground. retour starts as null and stays null when the call throws, which
     * is how onPostExecute detects a failed lookup.
     */
    private Response response = null;
    private String retour = null;
    private OkHttpClient httpClient = new OkHttpClient();

    private TextView etatRoute, date;
    private Button btnMaps;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * coordGPS is set only in onPostExecute and is read each time the maps button is tapped.
     */
    private String uid, email, partnerId, firstName, lastName, coordGPS;

    /**
     * The locale saved under ConstantCore.LANGUAGE must be applied before super.attachBaseContext, because
     * this activity resolves its resources from the context passed up. SplitCompat.install comes
     * after the base context is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        SharedPreferences settings = base.getSharedPreferences(ConstantCore.PREF, Context.MODE_PRIVATE);
        config.setLocale(Locale.forLanguageTag(settings.getString(ConstantCore.LANGUAGE, "")));

        Context context = base.createConfigurationContext(config);
        super.attachBaseContext(context);
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        // onCreate already runs on the main thread, so runOnUiThread runs this immediately. The
        // task therefore starts before the views are looked up, and it is called from the main
        // thread, as AsyncTask.execute requires.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taskSiteGps.execute("Do task");
            }
        });

        getInfosIntent();
        placeToolbar();
        getUI();
        getEtatRoute();
    }

    @SuppressLint("StaticFieldLeak")
    final AsyncTask<String, Void, String> taskSiteGps = new AsyncTask<String, Void, String>() {

        @Override
        protected String doInBackground(String... params) {
            String url = ConstantCore.API_HOST;

            JSONObject message = new JSONObject();
            // If building the JSON fails, the body is still sent with whichever fields were
            // already set.
            try {
                message.put("Function", "GET_SITE_GPS");
                message.put("SITE_ID", ConstantCore.SITE_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            RequestBody body = RequestBody.create(JSON, String.valueOf(message));
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            try {
                // This call blocks the background thread until the server replies. body().string()
                // reads the whole reply into memory.
                response = httpClient.newCall(request).execute();

                retour = response.body().string();
                Log.d("RouteActivityTask", retour);
            } catch (IOException e) {
                Log.d("connexionObrinia", e.getMessage());
            }

            return retour;
        }

        @Override
        protected void onPostExecute(String result) {
            // No answer from the server: nothing to parse
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonResult = new JSONObject(result);
                // If the reply has no "GPS" key, getString throws and the catch below leaves
                // btnMaps with no listener.
                coordGPS = jsonResult.getString("GPS");

                // The listener is attached only once coordinates exist, so a tap made before the
                // reply or after a failed lookup does nothing. For example, coordGPS "45.9,6.8"
                // gives the Uri google.navigation:q=45.9,6.8.
                btnMaps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q="+coordGPS);

                        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                        // Attempt to start an activity that can handle the Intent; with none
                        // installed, the tap does nothing
                        try {
                            startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * getStringExtra returns null for any extra the caller did not supply.
     */
    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
    }

    public void getUI() {
        etatRoute = findViewById(R.id.texteAcces);
        date = findViewById(R.id.date);
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        // The refresh finishes this activity and starts a new one. The new Intent carries no
        // extras, so the restarted activity reads null for UID, EMAIL and the other values.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                finish();
                startActivity(new Intent(RouteActivity.this, RouteActivity.class));
            }
        });

        btnMaps = findViewById(R.id.btnMaps);
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleToolbar)).setText(getResources().getString(R.string.titleRoute));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity. The item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When generateMessageRoute throws, message stays null and is still sent to execute.
     */
    private void getEtatRoute() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageRoute(ConstantCore.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ListeNotification", "message : " + message);

        // The activity passes itself as the OnSocketCompleted listener, so the reply arrives in
        // the method below.
        new ObriniaClient(RouteActivity.this, getApplicationContext()).execute(message);
    }

    @Override
    public void OnSocketCompleted(String response) {
        // A null reply, Status false, and malformed JSON all end in the same service_problem
        // toast.
        if(response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("ListeNotification", "response : "+jsonObject.toString());
                boolean status = jsonObject.getBoolean("Status");
                Log.d("ListeNotification", "status : "+status);
                if(status) {
                    Log.w("JSON", jsonObject.getString("Infos"));

                    // "Infos" holds JSON as a string, so it is parsed a second time. optString
                    // yields an empty string for a missing field, where getString would throw.
                    JSONObject jsonObjectTmp = new JSONObject(jsonObject.getString("Infos"));
                    etatRoute.setText(jsonObjectTmp.optString("Description"));
                    // Converts the server's "EEE, dd MMM yyyy HH:mm:ss zzz" timestamp into
                    // day/month/year followed by hour:minute.
                    String dateMaj = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz","dd/MM/yyyy - HH:mm", jsonObjectTmp.optString("DateInfoFlux"));
                    dateMaj = getString(R.string.lastUpdate) + " "+ dateMaj;
                    date.setText(dateMaj);


                    // The refresh spinner is stopped only on this success path.
                    swipeRefreshLayout.setRefreshing(false);
                }
                else{
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }
}
