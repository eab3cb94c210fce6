package com.obrinia.cauterets.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrinia.cauterets.R;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the alert passed in the intent extras and reloads it from the server when the user pulls
 * to refresh. The server reply arrives in OnSocketCompleted.
 */
public class AlerteActivity extends AppCompatActivity implements OnSocketCompleted {

    //Données
    private String message;
    private String divers;
    private String date;

    //UI
    private TextView titreMsg;
    private TextView diversTxt;
    private LinearLayout accesTitle;
    private TextView loadAlert;
    private TextView dateMAJ;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerte);
        placeToolbar();
        getUI();
        // getExtras must run before setUI, which displays those fields.
        getExtras();
        setUI();
    }

    /**
     * Permet de rafraichir l'UI
     */
    private void setUI() {

        loadAlert.setVisibility(View.GONE);
        accesTitle.setVisibility(View.VISIBLE);
        titreMsg.setText(message);
        diversTxt.setText(divers);
        dateMAJ.setText(getString(R.string.lastUpdate) + " " + date);
        // setUI also runs after each refresh that brings an active alert or fails, so the layout
        // is looked up and its listener set again each time. swipeRefreshLayout is only assigned
        // here, and OnSocketCompleted relies on it.
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                accesTitle.setVisibility(View.GONE);
                loadAlert.setVisibility(View.VISIBLE);

                // ON récupère les alertes
                getAlertes();
            }
        });
    }

    /**
     * Permet de récupérer les alertes auprès du serveur
     */
    private void getAlertes() {

        String message = null;
        try {
            // On JSONException, message stays null and is still passed to execute.
            message = ObriniaHelpers.generateMessageGetAlerte(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Alerte", "message : " + message);
        // This activity is passed as the first argument and implements OnSocketCompleted.
        new ObriniaClient(this, this.getApplicationContext()).execute(message);
    }

    /**
     * Permet de placer la toolbar
     */
    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleAlertes));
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

    /**
     * Permet de récupérer les composants graphiques
     */
    private void getUI() {

        //Alerte
        titreMsg = findViewById(R.id.msgAlerte);
        diversTxt = findViewById(R.id.diversTxt);
        accesTitle = findViewById(R.id.accesTitle);
        loadAlert = findViewById(R.id.loadAlert);
        dateMAJ = findViewById(R.id.dateMAJ);
    }

    /**
     * Permet de récupérer les extras de l'Intent
     */
    private void getExtras() {

        //Alerte
        message = getIntent().getExtras().getString("MESSAGE");
        divers = getIntent().getExtras().getString("DIVERS");
        date = getIntent().getExtras().getString("DATE");
    }

    /**
     * Appelée à la fin de la communication serveur
     */
    @Override
    public void OnSocketCompleted(String output) {
        // A null output, a failed status or a parse error all show the same service_problem toast,
        // then the alert shown before the refresh comes back.
        if (output != null) {
            try {
                JSONObject response = new JSONObject(output);
                Log.d("HomeActivity", "response : " + response.toString());
                boolean status;
                // The status key is accepted as "Status" or "STATUS". With neither present, the
                // status counts as false.
                if (response.has("Status")) {
                    status = response.getBoolean("Status");
                } else if (response.has("STATUS")) {
                    status = response.getBoolean("STATUS");
                } else {
                    status = false;
                }
                Log.d("HomeActivity", "status : " + status);
                if (status) {
                    // Only GET_MESSAGE_ALERTE responses update the screen; other functions are
                    // ignored. If "Function" is absent, get throws and the catch shows the toast.
                    if (response.get("Function").equals("GET_MESSAGE_ALERTE")) {
                        String alerte = response.getString("Alerte");
                        // getString returns the text "null" when "Alerte" is a JSON null: no alert
                        // is current, and the noAlert text is shown. Otherwise the value is itself
                        // JSON text that is parsed again.
                        if (!alerte.equals("null")) {
                            Log.d("DEBUG", "ALERTE EN COURS");

                            JSONObject jsonAlerte = new JSONObject(alerte);
                            message = jsonAlerte.getString("Message");
                            divers = jsonAlerte.getString("Divers");
                            boolean activated = jsonAlerte.getBoolean("IsEnable");
                            // Converts a date such as "EEE, dd MMM yyyy HH:mm:ss zzz" into the
                            // day/month/year hour:minute form "dd/MM/yyyy HH:mm".
                            date = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd/MM/yyyy HH:mm", jsonAlerte.getString("Date"));
                            // Message, divers and date are already overwritten at this point. For
                            // an inactive alert, accesTitle stays hidden from onRefresh and only
                            // the noAlert text is shown.
                            if (activated) {
                                setUI();
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                loadAlert.setText(R.string.noAlert);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            loadAlert.setText(R.string.noAlert);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                    setUI();
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                setUI();
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            setUI();
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
