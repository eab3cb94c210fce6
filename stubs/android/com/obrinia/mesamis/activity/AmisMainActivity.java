// Stand-in for the AmisMainActivity screen of a module that this source does not hold.
package com.obrinia.mesamis.activity;

import com.obrinia.stubs.StandInActivity;

public class AmisMainActivity extends StandInActivity {
}
