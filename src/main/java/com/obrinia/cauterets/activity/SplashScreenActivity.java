/*
 * Reads the stored account (UID, e-mail, partner id, first and last name) from the shared
 * preferences and passes it to HomeActivity as intent extras. It then finishes so that going back
 * from the home screen does not return here.
 */
package com.obrinia.cauterets.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obrinia.cauterets.domain.Constant;

/**
 * Point d'entrée de l'application : ouvre l'accueil avec le compte enregistré par la connexion.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(Constant.PREF, MODE_PRIVATE);
        Intent i = new Intent(this, HomeActivity.class);
        // A key that was never written gives null, and that null is put as the extra's value.
        i.putExtra("UID", prefs.getString(Constant.YST_UID, null));
        i.putExtra("EMAIL", prefs.getString(Constant.YST_USER_MAIL, null));
        i.putExtra("PARTNER_ID", prefs.getString(Constant.PARTNER_ID, null));
        i.putExtra("FIRSTNAME", prefs.getString(Constant.FIRSTNAME, null));
        i.putExtra("LASTNAME", prefs.getString(Constant.LASTNAME, null));
        startActivity(i);
        finish();
    }
}
