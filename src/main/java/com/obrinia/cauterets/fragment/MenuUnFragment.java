/*
 * Shows the first menu page. Seven views are bound: six buttons that start the webcams, map,
 * SkiMovie, ski pass, photo point and live info screens after connectivity checks, and a label
 * that shows whether the GPS service's movie mode is on. onViewCreated loads preferences, then
 * views, then the user identity extras from the host activity's intent; setInfosIntent forwards
 * those extras to the webcams, map, SkiMovie and photo point screens. Before the map starts, the
 * map button writes nine display flags to the shared preferences. As the OnSocketCompleted
 * callback, activeSkiMovie sends a subscription message through ObriniaClient, and
 * OnSocketCompleted parses the reply.
 */
package com.obrinia.cauterets.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinia.cauterets.R;
import com.obrinia.cauterets.activity.ForfaitActivity;
import com.obrinia.cauterets.activity.InfosLiveActivity;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.cauterets.services.GPS_Service;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.plan.activity.PlanActivity;
import com.obrinia.pointphoto.activity.MainPhotoPointActivity;
import com.obrinia.skimovie.activity.SkiMovieMainActivity;
import com.obrinia.webcams.activity.WebcamsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment de la premiere page du menu
 */
public class MenuUnFragment extends Fragment implements OnSocketCompleted
{
    // ui
    private LinearLayout btnWebcams;
    private LinearLayout btnPlans;
    private LinearLayout btnSkiMovie;
    private LinearLayout btnCoupeFile;
    private LinearLayout btnForfait;
    private LinearLayout btnInfosLive;
    private LinearLayout btnPointPhoto;
    /**
     * Package-private, unlike the buttons; changeButtonServiceMovie sets its text.
     */
    TextView tvServiceMovie;

    // data
    // sharePreference de l'application
    private SharedPreferences mSharedPref;
    // SharePreference editor
    private SharedPreferences.Editor editor;
    /**
     * Filled by getInfosIntent; a field is null when its extra is absent, and setInfosIntent
     * forwards that null unchanged.
     */
    private String uid, email, partnerId, lastName, firstName;
    private Boolean firstStartParcours;

    /**
     * Instance de fragment
     * @return l'instance de la fragment
     */
    public static MenuUnFragment newInstance()
    {
        // Takes no arguments: user data is read later from the host activity's intent.
        return new MenuUnFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view; the container only
        // provides layout params.
        View view = inflater.inflate(R.layout.fragment_menu_un, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // récupère les préférences et les element de l'UI
        getPrefs();

        // getUI also sets the movie label through getResources(), so it needs an attached fragment
        // and must follow onCreateView; every listener below depends on the fields it sets.
        getUI();

        // récupère les infos de l'intent
        getInfosIntent();

        // clique sur le bouton webcam
        btnWebcams.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("firstPageIcones", "clic btnWebcams");
                // Webcams need only internet and receive the identity extras.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    // demarre l'activité de diffusion des webcams
                    Intent intent = new Intent(getContext(), WebcamsActivity.class);
                    setInfosIntent(intent);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });

        btnPlans.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flags are written only when online, just before the map starts, and all nine
                // are set to true each time, so an earlier false value is overwritten.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    Log.d("firstPageIcones", "clic btnPlan");
                    // défini les infos qui seront affichées sur le plan
                    editor.putBoolean("INFO", true);
                    editor.putBoolean("RESTAU", true);
                    editor.putBoolean("SECOURS", true);
                    editor.putBoolean("TOILETTES", true);
                    editor.putBoolean("CULTUREL", true);
                    editor.putBoolean("NATURE", true);
                    editor.putBoolean("BILLETERIE", true);
                    editor.putBoolean("BUS", true);
                    editor.putBoolean("PARKING", true);
                    // commit() writes synchronously on the UI thread before startActivity runs;
                    // its boolean result is ignored.
                    editor.commit();

                    // demarre l'activité d'affichage du plan
                    Intent intent = new Intent(getContext(), PlanActivity.class);
                    setInfosIntent(intent);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });

        btnSkiMovie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("firstPageIcones", "clic btnSkiMovie");
                // si internet est activé
                if(Utils.getConnectivityStatus(getContext()))
                {
                    // demarre l'activité de diffusion des videos de ski
                    Intent intent = new Intent(getContext(), SkiMovieMainActivity.class);
                    setInfosIntent(intent);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });

        btnForfait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d("firstPageIcones", "clic btnStats");
                // The ski pass screen needs only internet and is started without identity extras.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    // demarre l'activité des forfaits
                    Intent intent = new Intent(getContext(), ForfaitActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });

        // The photo point needs both internet and GPS. When the combined check fails, the user is
        // told of the missing internet first, else asked for GPS.
        btnPointPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(Utils.checkInternetAndGps(getContext()))
                {
                    // demarre l'activité de eprendre une photo
                    Intent intent = new Intent(getContext(), MainPhotoPointActivity.class);
                    // Identity extras are forwarded here, just as for the webcams, map and
                    // SkiMovie screens.
                    setInfosIntent(intent);
                    startActivity(intent);
                }
                else if(!Utils.getConnectivityStatus(getContext()))
                {
                    Utils.demandeInternetForService(getContext());
                }
                else
                {
                    Utils.demandeGps(getContext());
                }
            }
        });

        btnInfosLive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Live info needs only internet and starts without identity extras.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    // demarre l'activité de visionnage des alertes en direct de la station
                    Intent intent = new Intent(getContext(), InfosLiveActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });
    }

    /**
     * Attache les extras à l'intent
     * @param intent l'intent
     */
    private void setInfosIntent(Intent intent)
    {
        // Uses the same five keys that getInfosIntent reads, so the host's values pass through to
        // each started screen.
        intent.putExtra("UID", uid);
        intent.putExtra("EMAIL", email);
        intent.putExtra("PARTNER_ID", partnerId);
        intent.putExtra("FIRSTNAME", firstName);
        intent.putExtra("LASTNAME", lastName);
    }

    /**
     * Récupère les element graphiques de la fragment
     */
    private void getUI()
    {
        // Each id must exist in fragment_menu_un; otherwise findViewById returns null and the
        // matching setOnClickListener call throws.
        btnWebcams = getView().findViewById(R.id.btnWebcams);
        btnPlans = getView().findViewById(R.id.btnPlans);
        btnSkiMovie = getView().findViewById(R.id.btnSkiMovie);
        tvServiceMovie = getView().findViewById(R.id.tvServiceMovie);
        btnForfait = getView().findViewById(R.id.btnForfait);
        btnInfosLive = getView().findViewById(R.id.btnInfoLive);
        btnPointPhoto = getView().findViewById(R.id.btnPointPhoto);
        // Runs after tvServiceMovie is bound; calling it earlier would dereference a null label.
        changeButtonServiceMovie();
    }

    /**
     * Change le texte du bouton serviceMovie
     */
    public void changeButtonServiceMovie()
    {
        // The static flag is read once per call, so the label shows the state at that moment; the
        // method is public and refreshes the text on each call.
        if(GPS_Service.serviceMovieEnabled)
        {
            tvServiceMovie.setText(getResources().getString(R.string.service_movie_enabled));
        }
        else
        {
            tvServiceMovie.setText(getResources().getString(R.string.service_movie_disabled));
        }

    }

    /**
     * Récupère les extras de l'intent
     */
    private void getInfosIntent()
    {
        // getActivity() must be non-null, which holds while attached; getStringExtra returns null
        // for a missing key.
        uid = getActivity().getIntent().getStringExtra("UID");
        email = getActivity().getIntent().getStringExtra("EMAIL");
        partnerId = getActivity().getIntent().getStringExtra("PARTNER_ID");
        firstName = getActivity().getIntent().getStringExtra("FIRSTNAME");
        lastName = getActivity().getIntent().getStringExtra("LASTNAME");
    }

    /**
     * Récupère les sharedPreferences
     */
    private void getPrefs()
    {
        // Opens the store named by Constant.PREF; the map button reuses this single editor on
        // every click.
        mSharedPref = getContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        editor = mSharedPref.edit();
    }

    /**
     * active le service skimovie
     */
    private void activeSkiMovie()
    {
        // If generateMessageActiveSkiMovie throws JSONException, the trace is printed and
        // str_message keeps null; that null value is then logged and passed to execute.
        String str_message = null;
        try
        {
            // The pattern gives a 24-hour timestamp of the current moment in the device's default
            // time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // Arguments, in order: partner id and uid from the intent, site and article ids from
            // Constant, the timestamp, the "SkiMovie" label and "0".
            str_message = ObriniaHelpers.generateMessageActiveSkiMovie(partnerId, uid, Constant.SITE_ID, Constant.ARTICLE_ID, dateFormat.format(date), "SkiMovie", "0");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.d("homeActivity", "message : " + str_message);
        // This fragment is passed as the OnSocketCompleted callback, so the server's reply is
        // handled by OnSocketCompleted below.
        ObriniaClient obrinia_client_active_skimovie = new ObriniaClient(this, getContext());
        obrinia_client_active_skimovie.execute(str_message);
    }

    /**
     * redéfinition de la méthode abstraite OnSocketCompleted
     * effectue le traitement après la réception de la réponse à la requete réseaux
     * @param result la reponse du serveur à la requete
     */
    @Override
    public void OnSocketCompleted(String result)
    {
        // A null result leads to the same service-problem toast as a parse error or a false
        // Status.
        if(result != null)
        {
            try
            {
                // converti le String en JSONObject
                JSONObject jo_result = new JSONObject(result);
                Log.d("MenuUnFragment", "response : " + jo_result.toString());
                // Defaults to true, so a reply without a Status key counts as valid; for example,
                // {"Function":"ACTIVESOUSCRIPTION","STATUS":true} passes and logs true.
                boolean status_result = true;
                // si le JSonObject possede l'élement "Status"
                if(jo_result.has("Status"))
                {
                    // getBoolean accepts a boolean or the string true or false in any case; any
                    // other value throws JSONException and goes to the catch.
                    status_result = jo_result.getBoolean("Status");
                    Log.d("MenuUnFragment", "status : " + status_result);
                }
                // si la réponse est valide
                if(status_result)
                {
                    // get throws JSONException when Function is absent, which shows the toast; any
                    // other Function value is silently ignored.
                    if(jo_result.get("Function").equals("ACTIVESOUSCRIPTION"))
                    {
                        // This key is upper case, unlike Status above: Status decides validity,
                        // while STATUS holds the activation result, which is only logged; if
                        // STATUS is missing, the catch shows the toast.
                        Boolean b_activate_skimovie = jo_result.getBoolean("STATUS");
                        Log.d("MenuUnFragment", "activeSkiMovie : " + b_activate_skimovie);
                    }
                }
                else
                {
                    Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException ex)
            {
                // getContext() and getResources() need the fragment still attached when the reply
                // arrives.
                Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }
}
