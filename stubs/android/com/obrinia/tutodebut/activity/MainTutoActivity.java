// Stand-in for the MainTutoActivity screen of a module that this source does not hold.
package com.obrinia.tutodebut.activity;

import com.obrinia.stubs.StandInActivity;

public class MainTutoActivity extends StandInActivity {
}
