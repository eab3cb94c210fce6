// Stand-in for the PistesMainActivity screen of a module that this source does not hold.
package com.obrinia.pistes.activity;

import com.obrinia.stubs.StandInActivity;

public class PistesMainActivity extends StandInActivity {
}
