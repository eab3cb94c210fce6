// Stand-in for the NotationMainActivity screen of a module that this source does not hold.
package com.obrinia.notation.activity;

import com.obrinia.stubs.StandInActivity;

public class NotationMainActivity extends StandInActivity {
}
