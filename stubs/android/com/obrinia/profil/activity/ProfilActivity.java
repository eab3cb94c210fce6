// Stand-in for the ProfilActivity screen of a module that this source does not hold.
package com.obrinia.profil.activity;

import com.obrinia.stubs.StandInActivity;

public class ProfilActivity extends StandInActivity {
}
