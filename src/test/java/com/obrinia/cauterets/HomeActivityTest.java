/*
 * Drives HomeActivity, started through AppTest.home with the account extras, against the ApiServer
 * loaded from the data file. The tests cover the layout and drawer, the launcher hand-off from
 * SplashScreenActivity, the saved language and the ski area counts. They also cover the toast and
 * hidden counters on a missing or failed reply, the notification badge, the alert button and the
 * drawer's account name. Several tests edit server.data() before starting the activity to change
 * its replies. They wait on the main looper because replies arrive through ObriniaClient's
 * callbacks there.
 */
package com.obrinia.cauterets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.obrinia.cauterets.activity.AlerteActivity;
import com.obrinia.cauterets.activity.HomeActivity;
import com.obrinia.cauterets.activity.MeteoActivity;
import com.obrinia.cauterets.activity.SplashScreenActivity;
import com.obrinia.cauterets.domain.Constant;
import com.rd.PageIndicatorView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

    /**
     * Reads a TextView's current text as a String so assertions can compare it with literals.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void startInflatesTheHomeScreen() {
        HomeActivity home = home();
        assertNotNull(home.getSupportActionBar());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(home.findViewById(R.id.nav_view), false);
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.nav_view)));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.activity_main_viewpagermenu)).getAdapter().getCount());
        assertNotNull(home.findViewById(R.id.btnWebcams));
        assertTrue(home.findViewById(R.id.pageIndicatorView) instanceof PageIndicatorView);
    }

    @Test
    public void theLauncherOpensHomeWithTheStoredAccount() {
        // Only three keys are stored, so the name extras go to HomeActivity as null.
        prefs.edit().putString(Constant.YST_UID, UID).putString(Constant.YST_USER_MAIL, EMAIL)
                .putString(Constant.PARTNER_ID, PARTNER_ID).commit();
        // Uses the manifest's launcher intent, so the test also checks that SplashScreenActivity
        // is the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = start(SplashScreenActivity.class, launch);
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Intent intent = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(UID, intent.getStringExtra("UID"));
        assertEquals(EMAIL, intent.getStringExtra("EMAIL"));
        assertEquals(PARTNER_ID, intent.getStringExtra("PARTNER_ID"));
        // The splash finishes itself right after starting HomeActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void stringsFollowTheSavedLanguage() {
        // Committed before the activity is built because attachBaseContext reads the key at that
        // moment.
        prefs.edit().putString(Constant.LANGUAGE, "fr").commit();
        // MeteoActivity gets an empty intent because its title only depends on the locale.
        assertEquals("Météo", ((TextView) start(MeteoActivity.class, new Intent()).findViewById(R.id.titleToolbar)).getText());
        prefs.edit().putString(Constant.LANGUAGE, "en").commit();
        HomeActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("My profile", nav.getMenu().findItem(R.id.itemProfil).getTitle());
    }

    @Test
    public void countsComeFromTheHomePageReply() throws Exception {
        HomeActivity home = home();
        // The counters start empty and fill when the home page reply arrives, so the wait ends at
        // the first non-empty text.
        waitFor(() -> !text(home, R.id.pistesO).isEmpty());
        // The leading space is part of the text the activity sets.
        assertEquals(" 4", text(home, R.id.pistesO));
        assertEquals(" 5", text(home, R.id.pistesP));
        assertEquals(" 2", text(home, R.id.remonteesO));
        assertEquals(" 3", text(home, R.id.remonteesP));
    }

    @Test
    public void aMissingReplyHidesTheEmptyCountersWithAToast() throws Exception {
        // Stopping the server makes ObriniaClient deliver null, which is the missing-reply case.
        server.stop();
        HomeActivity home = home();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.pistesO).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.remonteesP).getVisibility());
    }

    @Test
    public void aFailedReplyHidesTheEmptyCountersWithAToast() throws Exception {
        // A site id other than 12 drives the failed-reply path. It is reset in finally because
        // Constant.SITE_ID is static and shared with later tests.
        Constant.SITE_ID = "99";
        try {
            HomeActivity home = home();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(home.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, home.findViewById(R.id.pistesP).getVisibility());
        } finally {
            Constant.SITE_ID = "12";
        }
    }

    @Test
    public void theBadgeShowsTheUnreadCountAndHidesOnZero() throws Exception {
        HomeActivity home = home();
        // The badge frame becomes visible once the count reply arrives; the data file's account
        // gives a count of two.
        waitFor(() -> home.findViewById(R.id.frameLayout).getVisibility() == View.VISIBLE);
        assertEquals("2", text(home, R.id.countNotif));

        // Marking every notification read in the server's data makes the next count reply zero.
        org.json.JSONArray notifications = server.data().getJSONObject("Accounts").getJSONObject(UID).getJSONArray("Notifications");
        for (int i = 0; i < notifications.length(); i++) {
            notifications.getJSONObject(i).put("Lu", true);
        }
        HomeActivity again = home();
        // Waits for four more requests rather than on the frame, because INVISIBLE could already
        // hold before the count reply runs.
        waitForReplies(server.requests().size() + 4);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.frameLayout).getVisibility());
    }

    @Test
    public void anEnabledAlertShowsTheButtonThatOpensIt() throws Exception {
        HomeActivity home = home();
        View button = home.findViewById(R.id.btnAlerte);
        // The button becomes visible only after the alert reply enables it.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        Intent intent = nextStarted(home);
        JSONObject alerte = server.data().getJSONObject("Sites").getJSONObject("12").getJSONObject("Alerte");
        assertEquals(AlerteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(alerte.getString("Message"), intent.getStringExtra("MESSAGE"));
        assertEquals(alerte.getString("Divers"), intent.getStringExtra("DIVERS"));
        // The DATE extra is the data file's alert stamp, reformatted by the activity into
        // day/month/year and hours:minutes.
        assertEquals("15/12/2026 06:45", intent.getStringExtra("DATE"));
    }

    @Test
    public void withoutAStoredPhotoTheDrawerAsksForTheAccount() throws Exception {
        // Changes the name that the profile reply sends. The test then checks that the drawer
        // shows it and that the first name is saved under Constant.FIRSTNAME.
        server.data().getJSONObject("Accounts").getJSONObject(UID).put("Nom", "Durand").put("Prenom", "Lucie");
        HomeActivity home = home();
        waitFor(() -> text(home, R.id.tvNameCustomer).equals("Lucie Durand"));
        assertEquals("Lucie Durand", text(home, R.id.tvNameCustomer));
        assertEquals("Lucie", prefs.getString(Constant.FIRSTNAME, null));
    }
}
