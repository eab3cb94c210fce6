// Stand-in for the SkiMovieMainActivity screen of a module that this source does not hold.
package com.obrinia.skimovie.activity;

import com.obrinia.stubs.StandInActivity;

public class SkiMovieMainActivity extends StandInActivity {
}
