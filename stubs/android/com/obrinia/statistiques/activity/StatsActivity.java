// Stand-in for the StatsActivity screen of a module that this source does not hold.
package com.obrinia.statistiques.activity;

import com.obrinia.stubs.StandInActivity;

public class StatsActivity extends StandInActivity {
}
