// Stand-in for the ListeNotificationsActivity screen of a module that this source does not hold.
package com.obrinia.notifications.activity;

import com.obrinia.stubs.StandInActivity;

public class ListeNotificationsActivity extends StandInActivity {
}
