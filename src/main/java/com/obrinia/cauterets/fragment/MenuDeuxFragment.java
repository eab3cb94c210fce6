/*
 * Shows the second menu page, where six buttons each start a feature screen. In onViewCreated the
 * fragment opens the shared preferences, binds the buttons, and copies five user identity extras
 * from the host activity's intent into fields. The route, bus, friends and stats screens receive
 * those fields through setInfosIntent, while the activities and animation screens start without
 * them. Route, bus and friends test internet and GPS together, and only friends gives a prompt
 * when that test fails. The other three test internet only and otherwise ask the user to enable
 * it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.decouverte.activity.DecouverteMainActivity;
import com.obrinia.cauterets.R;
import com.obrinia.cauterets.activity.ActivitesActivity;
import com.obrinia.cauterets.activity.AnimationActivity;
import com.obrinia.cauterets.activity.BusActivity;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.core.Utils;
import com.obrinia.mesamis.activity.AmisMainActivity;
import com.obrinia.statistiques.activity.StatsActivity;

/**
 *
 * Fragment deuxième page
 */
public class MenuDeuxFragment extends Fragment
{
    // ui
    private LinearLayout btnParcours;
    private LinearLayout btnBus;
    private LinearLayout btnAnim;
    private LinearLayout btnAmis;
    private LinearLayout btnActivites;
    private LinearLayout btnStats;

    // data
    // sharePreference de l'application
    private SharedPreferences mSharedPref;
    // SharePreference editor
    private SharedPreferences.Editor editor;

    /**
     * Set by getInfosIntent; a field is null when its extra is absent, and that null is forwarded
     * unchanged by setInfosIntent.
     */
    private String uid, email, partnerId, lastName, firstName;

    /**
     * Takes no arguments: all user data comes later from the host activity's intent, not from a
     * fragment Bundle.
     */
    public static MenuDeuxFragment newInstance()
    {
        return new MenuDeuxFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout params.
        View view = inflater.inflate(R.layout.fragment_menu_deux,container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: getUI calls getView(), which is non-null only once onCreateView has
        // returned, and every listener below dereferences a field that getUI sets.
        getPrefs();
        getUI();

        // Runs before any click can happen, so the extras forwarded by the route, bus, friends and
        // stats buttons are already filled.
        getInfosIntent();

        btnParcours.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // There is no else branch, so when internet or GPS is missing this fragment shows
                // no prompt of its own.
                if(Utils.checkInternetAndGps(getContext()))
                {
                    Intent intent = new Intent(getContext(), DecouverteMainActivity.class);
                    setInfosIntent(intent);
                    startActivity(intent);
                }
            }
        });

        btnActivites.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only internet is required, and the activities screen is started without the
                // identity extras.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    Intent intent = new Intent(getContext(), ActivitesActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });

        btnBus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule as the route button: both checks must pass, and this fragment shows no
                // prompt when they fail.
                if(Utils.checkInternetAndGps(getContext()))
                {
                    Intent intent = new Intent(getContext(), BusActivity.class);
                    setInfosIntent(intent);
                    startActivity(intent);
                }
            }
        });

        btnAnim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only internet is required; no identity extras are attached.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    Intent intent = new Intent(getContext(), AnimationActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Utils.demandeInternetForService(getContext());
                }
            }
        });

        btnAmis.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Utils.checkInternetAndGps(getContext()))
                {
                    Intent intent = new Intent(getContext(), AmisMainActivity.class);
                    setInfosIntent(intent);
                    // Only this launch adds VIENT_DE, with the value "menu", on top of the five
                    // identity extras.
                    intent.putExtra("VIENT_DE", "menu");
                    startActivity(intent);
                }
                else if(!Utils.getConnectivityStatus(getContext()))
                {
                    Utils.demandeInternetForService(getContext());
                }
                else
                {
                    // Internet is there, so the combined check failed on GPS.
                    Utils.demandeGps(getContext());
                }
            }
        });

        btnStats.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("firstPageIcones", "clic btnStats");
                // Stats need only internet but still receive the identity extras.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    Intent intent = new Intent(getContext(), StatsActivity.class);
                    setInfosIntent(intent);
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
     * Récupère les elements graphiques de la view
     */
    private void getUI()
    {
        // Each id must exist in fragment_menu_deux; otherwise findViewById returns null and the
        // matching setOnClickListener call throws.
        btnParcours = getView().findViewById(R.id.btnParcours);
        btnBus = getView().findViewById(R.id.btnBus);
        btnAnim = getView().findViewById(R.id.btnAnimation);
        btnAmis = getView().findViewById(R.id.btnAmis);
        btnActivites = getView().findViewById(R.id.btnActivites);
        btnStats = getView().findViewById(R.id.btnStats);
    }

    /**
     * Attache les extras à l'intent
     * @param intent l'intent
     */
    private void setInfosIntent(Intent intent)
    {
        // Uses the same five keys that getInfosIntent reads, so the host's values pass through to
        // the started screen.
        intent.putExtra("UID", uid);
        intent.putExtra("EMAIL", email);
        intent.putExtra("PARTNER_ID", partnerId);
        intent.putExtra("FIRSTNAME", firstName);
        intent.putExtra("LASTNAME", lastName);
    }

    /**
     * Récupère les extras de l'intent
     */
    private void getInfosIntent()
    {
        // getActivity() must be non-null, which holds while the fragment is attached;
        // getStringExtra returns null for a missing key.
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
        // Opens the store named by Constant.PREF; a single editor is created here and kept for the
        // fragment's lifetime.
        mSharedPref = getContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        editor = mSharedPref.edit();
    }
}
