/*
 * Shows the third menu page, whose single button opens the social networks screen when internet is
 * available and otherwise asks the user to enable it. Like the other menu pages, onViewCreated
 * opens the shared preferences, binds the button and reads the user identity extras from the host
 * activity's intent. The social networks screen is started without those extras.
 */
package com.obrinia.cauterets.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinia.cauterets.R;
import com.obrinia.cauterets.activity.ReseauxSociauxActivity;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.core.Utils;

public class MenuTroisFragment extends Fragment
{
    // UI
    private LinearLayout btnRS;


    // data
    // sharePreference de l'application
    private SharedPreferences mSharedPref;
    // SharePreference editor
    private SharedPreferences.Editor editor;
    /**
     * Filled by getInfosIntent from the host activity's intent; a field is null when its extra is
     * absent.
     */
    private String uid, email, partnerId, lastName, firstName;

    /**
     * Instancie la fragment
     * @return la fragment (MenuTroisFragment)
     */
    public static MenuTroisFragment newInstance()
    {
        return new MenuTroisFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only provides layout params.
        View view = inflater.inflate(R.layout.fragment_menu_trois, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // récupère les préférences et les element de l'UI
        getPrefs();
        // Must run before the listener is set below, because btnRS is null until getUI assigns it.
        getUI();

        getInfosIntent();

        btnRS.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only internet is checked, and the intent carries no identity extras.
                if(Utils.getConnectivityStatus(getContext()))
                {
                    Intent intent = new Intent(getContext(), ReseauxSociauxActivity.class);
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
     * Récupère les elements de l'UI
     */
    private void getUI()
    {
        // Null if R.id.btnRS is missing from fragment_menu_trois, in which case the listener setup
        // in onViewCreated throws.
        btnRS = getView().findViewById(R.id.btnRS);
    }

    /**
     * Attache les extras à l'intent
     * @param intent à appliqué les extras
     */
    private void setInfosIntent(Intent intent)
    {
        // The keys match those read in getInfosIntent, so values from the host activity would pass
        // through unchanged.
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
        // getActivity() must be non-null, which holds while attached; a missing key yields null.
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
        // Opens the store named by Constant.PREF in MODE_PRIVATE and keeps a single editor for it.
        mSharedPref = getContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        editor = mSharedPref.edit();
    }
}
