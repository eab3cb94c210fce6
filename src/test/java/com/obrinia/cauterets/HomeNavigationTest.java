/*
 * Robolectric tests of the home screen's navigation. Each test builds a HomeActivity with home(),
 * triggers a drawer item or a menu-page view through open, and inspects the Intent that the tap
 * started. The connectivity and location shadows are switched off to check the two refusal paths:
 * a toast when offline, a GPS dialog when GPS is off. Preferences written before home() supply the
 * user names and the language that the started screens receive. The web-view screens are started
 * directly, once per saved language, to check the address each one loads.
 */
package com.obrinia.cauterets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.obrinia.cauterets.activity.*;
import com.obrinia.cauterets.domain.Constant;
import com.rd.PageIndicatorView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeNavigationTest extends AppTest {

    /** Selects the drawer item with this id, or clicks the view, turning the pager to its page first. */
    private Intent open(HomeActivity home, int id) {
        // Clearing first means nextStarted can only return what this tap started, never a start
        // left over from an earlier call.
        shadowOf(app).clearNextStartedActivities();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Ids found in the drawer menu are dispatched as menu actions; any other id is taken to be
        // a view on one of the pager's pages.
        if (menu.findItem(id) != null) {
            // performIdentifierAction returns false when no item handles the id, so the assert
            // catches an item the menu does not dispatch.
            assertTrue(menu.performIdentifierAction(id, 0));
        } else {
            ViewPager pager = home.findViewById(R.id.activity_main_viewpagermenu);
            // A page that is not current may not be in the view hierarchy yet. The loop tries
            // pages 0, 1 and 2 in turn and stops at the first page showing the id. If no page has
            // it, findViewById stays null and the click below throws a NullPointerException.
            for (int page = 0; page < 3 && home.findViewById(id) == null; page++) {
                // Passing false switches page without smooth scrolling, so one idle is enough to
                // settle it.
                pager.setCurrentItem(page, false);
                // Idling lets the adapter attach the page before the next findViewById in the loop
                // condition.
                shadowOf(Looper.getMainLooper()).idle();
            }
            home.findViewById(id).performClick();
        }
        // Runs whatever the click posted, such as a dialog or a startActivity, before the started
        // Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(home);
    }

    private static String screen(Intent intent) {
        // The greedy pattern strips everything up to the last dot. For example,
        // "com.obrinia.cauterets.activity.PlanActivity" becomes "PlanActivity". An Intent without
        // a component makes this throw.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void thePagerShowsTheThreeMenuPagesAndTheIndicatorFollows() {
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.activity_main_viewpagermenu);
        PageIndicatorView indicator = home.findViewById(R.id.pageIndicatorView);
        int[] pageButton = {R.id.btnWebcams, R.id.btnParcours, R.id.btnRS};
        // ViewPager starts on item 0, so visiting 2, 1, 0 changes the page on every step and the
        // indicator has to move each time.
        for (int page : new int[] {2, 1, 0}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, indicator.getSelection());
            // pageButton maps each page index to one button that only has to exist while that page
            // is shown.
            assertNotNull("page " + page, home.findViewById(pageButton[page]));
        }
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void everyButtonAndDrawerItemOpensItsScreenForwardingTheUserWhereItShould() {
        // The names are committed before home() so the home screen can forward them as the
        // FIRSTNAME and LASTNAME extras.
        prefs.edit().putString(Constant.FIRSTNAME, "Claire").putString(Constant.LASTNAME, "Martin").commit();
        HomeActivity home = home();
        // Each row pairs a view or drawer id with the simple class name of the screen it must
        // start; every screen in this table must also get the five user extras.
        Object[][] forwarding = {{R.id.btnWebcams, "WebcamsActivity"}, {R.id.btnPlans, "PlanActivity"},
                {R.id.btnSkiMovie, "SkiMovieMainActivity"}, {R.id.btnPointPhoto, "MainPhotoPointActivity"},
                {R.id.btnParcours, "DecouverteMainActivity"}, {R.id.btnBus, "BusActivity"},
                {R.id.btnAmis, "AmisMainActivity"}, {R.id.btnStats, "StatsActivity"},
                {R.id.linearPistes, "PistesMainActivity"}, {R.id.linearRemontees, "RemonteesMainActivity"},
                {R.id.linearRoutes, "RouteActivity"}, {R.id.notification, "ListeNotificationsActivity"},
                {R.id.itemProfil, "ProfilActivity"}, {R.id.itemMyVideos, "VideoPhotoMainActivity"},
                {R.id.itemSettings, "SettingsActivity"}, {R.id.itemHelp, "MainTutoActivity"}};
        for (Object[] row : forwarding) {
            Intent intent = open(home, (Integer) row[0]);
            assertEquals(row[1], screen(intent));
            for (String[] extra : new String[][] {{"UID", UID}, {"EMAIL", EMAIL}, {"PARTNER_ID", PARTNER_ID},
                    {"FIRSTNAME", "Claire"}, {"LASTNAME", "Martin"}}) {
                // The message names the screen and the key, so a failure points at the exact
                // missing extra.
                assertEquals(row[1] + " " + extra[0], extra[1], intent.getStringExtra(extra[0]));
            }
        }
        // These screens are only checked for their target; their extras are not asserted.
        Object[][] plain = {{R.id.btnForfait, "ForfaitActivity"}, {R.id.btnInfoLive, "InfosLiveActivity"},
                {R.id.btnActivites, "ActivitesActivity"}, {R.id.btnAnimation, "AnimationActivity"},
                {R.id.btnRS, "ReseauxSociauxActivity"}, {R.id.linearMeteo, "MeteoActivity"},
                {R.id.btnSos, "SOSActivity"}};
        for (Object[] row : plain) {
            assertEquals(row[1], screen(open(home, (Integer) row[0])));
        }
    }

    @Test
    public void withoutInternetTheyAskForItAndWithoutGpsPhotoPointAndFriendsAskForGps() {
        HomeActivity home = home();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored before the GPS half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active NetworkInfo is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[] {R.id.btnWebcams, R.id.btnPlans, R.id.btnSkiMovie, R.id.btnForfait,
                R.id.btnInfoLive, R.id.btnActivites, R.id.btnAnimation, R.id.btnStats, R.id.btnRS, R.id.linearMeteo,
                R.id.linearPistes, R.id.linearRemontees, R.id.linearRoutes, R.id.notification, R.id.itemProfil,
                R.id.itemMyVideos}) {
            int toasts = ShadowToast.shownToastCount();
            // Null means nothing was started; the resource entry name tells which button failed.
            assertNull(home.getResources().getResourceEntryName(id), open(home, id));
            // Exactly one new toast per tap, counted against the total before that tap.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(home.getString(R.string.internet_for_service), ShadowToast.getTextOfLatestToast());
        }

        // Restoring the network matters: otherwise the internet toast would be checked before GPS
        // and no dialog would appear.
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        for (int id : new int[] {R.id.btnPointPhoto, R.id.btnAmis}) {
            // The dialog seen before the tap is kept so assertNotSame can prove the tap opened a
            // new one, rather than a dialog from the previous id.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            assertNull(open(home, id));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(before, dialog);
            assertTrue(dialog.isShowing());
            assertEquals(home.getString(R.string.gps_title), shadowOf(dialog).getTitle().toString());
        }
    }

    @Test
    public void thePlanButtonSavesItsNineFiltersAndFriendsLearnTheyCameFromTheMenu() {
        HomeActivity home = home();
        // Opening the plan is what writes the filter flags checked below.
        assertEquals("PlanActivity", screen(open(home, R.id.btnPlans)));
        for (String filter : new String[] {"INFO", "RESTAU", "SECOURS", "TOILETTES", "CULTUREL", "NATURE",
                "BILLETERIE", "BUS", "PARKING"}) {
            // getBoolean defaults to false, so a filter the tap did not save fails here.
            assertTrue(filter, prefs.getBoolean(filter, false));
        }
        assertEquals("menu", open(home, R.id.btnAmis).getStringExtra("VIENT_DE"));
    }

    @Test
    public void webViewScreensLoadTheAddressOfTheSavedLanguage() {
        // Each row holds the screen class, its WebView id, the French address and the English
        // address. English adds "?to_lang=en", placed before the "#meteo" fragment for the weather
        // page.
        String site = "https://www.mountain-village.example/";
        String activites = "https://www.ski-portal.example/%s/cauterets/activites";
        String bus = "https://pysae.com/screen/?group_id=mountain-village";
        Object[][] screens = {
                {MeteoActivity.class, R.id.webviewMeteo, site + "live/#meteo", site + "live/?to_lang=en#meteo"},
                {InfosLiveActivity.class, R.id.webviewInfos, site + "live/", site + "live/?to_lang=en"},
                {ForfaitActivity.class, R.id.webviewForfait, "https://www.n-py.com/fr/mountain-village/reservation/forfait-ski",
                        "https://www.n-py.com/en/mountain-village/booking/skipass"},
                {ActivitesActivity.class, R.id.webviewActivites, String.format(activites, "fr"), String.format(activites, "en")},
                {AnimationActivity.class, R.id.webviewAnim, site + "t/animations/", site + "t/animations/?to_lang=en"},
                {ReseauxSociauxActivity.class, R.id.webviewRS, site + "reseaux-sociaux/",
                        site + "reseaux-sociaux/?to_lang=en"},
                {BusActivity.class, R.id.webviewBus, bus, bus}};
        // lang 0 is French and 1 is English, so row[2 + lang] selects the matching address column.
        for (int lang = 0; lang < 2; lang++) {
            // commit writes synchronously, so the language is stored before each screen reads it
            // at creation.
            prefs.edit().putString(Constant.LANGUAGE, lang == 0 ? "fr" : "en").commit();
            for (Object[] row : screens) {
                @SuppressWarnings("unchecked")
                Activity screen = start((Class<Activity>) row[0], new Intent());
                WebView web = screen.findViewById((Integer) row[1]);
                // The shadow records the last address passed to the WebView.
                assertEquals(row[2 + lang], shadowOf(web).getLastLoadedUrl());
                // Every page but the animations' runs its scripts from the first load.
                assertEquals(row[0] != AnimationActivity.class, web.getSettings().getJavaScriptEnabled());
            }
        }
    }

    @Test
    public void theSocialButtonsSendTheirIntents() {
        HomeActivity home = home();
        Intent facebook = open(home, R.id.btnFacebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // Each social button is opened through open, so each Intent is read from a freshly cleared
        // list.
        assertEquals(Uri.parse(Constant.facebook_url_station), facebook.getData());

        Intent twitter = open(home, R.id.btnTwitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse("https://twitter.com/" + Constant.twitter_station), twitter.getData());

        Intent youtube = open(home, R.id.btnYoutube);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        // The video Intent names the app package, so only that app may handle it.
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals(Uri.parse(Constant.youtube_station), youtube.getData());

        Intent instagram = open(home, R.id.btnInstagram);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(Uri.parse("https://www.instagram.com/" + Constant.instagram_station), instagram.getData());

        // Without the Instagram app only a browser resolves the link: the web address opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + Constant.instagram_station));
        // The browser is registered only for the plain http form of the link, not for the
        // package-targeted Intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, an Intent that resolves to nothing makes startActivity fail.
        // This rejects the package-targeted Intent and sends the tap down its web fallback.
        shadowOf(app).checkActivities(true);
        Intent fallback = open(home, R.id.btnInstagram);
        // A null package shows the fallback is the untargeted web Intent that the browser
        // resolves.
        assertNull(fallback.getPackage());
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals(web.getData(), fallback.getData());
    }

    @Test
    public void sosDialsTheEmergencyNumber() {
        // SOSActivity is started with the exact Intent the home button sent.
        SOSActivity sos = start(SOSActivity.class, open(home(), R.id.btnSos));
        assertEquals(Constant.URGENCE_TEL, ((TextView) sos.findViewById(R.id.tvNumeroUrgence)).getText().toString());
        sos.findViewById(R.id.btnAppeler).performClick();
        Intent dial = nextStarted(sos);
        // ACTION_DIAL only fills in the dialer; the test checks the number in the tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + Constant.URGENCE_TEL), dial.getData());
    }
}
