// Stand-in for the PlanActivity screen of a module that this source does not hold.
package com.obrinia.plan.activity;

import com.obrinia.stubs.StandInActivity;

public class PlanActivity extends StandInActivity {
}
