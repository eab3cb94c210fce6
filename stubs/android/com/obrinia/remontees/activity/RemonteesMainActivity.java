// Stand-in for the RemonteesMainActivity screen of a module that this source does not hold.
package com.obrinia.remontees.activity;

import com.obrinia.stubs.StandInActivity;

public class RemonteesMainActivity extends StandInActivity {
}
