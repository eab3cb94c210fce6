// Stand-in for the VideoPhotoMainActivity screen of a module that this source does not hold.
package com.obrinia.mesvideosetphotos.activity;

import com.obrinia.stubs.StandInActivity;

public class VideoPhotoMainActivity extends StandInActivity {
}
