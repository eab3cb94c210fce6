// Stand-in for the DecouverteMainActivity screen of a module that this source does not hold.
package com.example.decouverte.activity;

import com.obrinia.stubs.StandInActivity;

public class DecouverteMainActivity extends StandInActivity {
}
