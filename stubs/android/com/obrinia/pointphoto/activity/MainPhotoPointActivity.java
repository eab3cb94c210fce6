// Stand-in for the MainPhotoPointActivity screen of a module that this source does not hold.
package com.obrinia.pointphoto.activity;

import com.obrinia.stubs.StandInActivity;

public class MainPhotoPointActivity extends StandInActivity {
}
