/*
 * Robolectric tests of settings, logout, back confirmation, the rating counter kept in
 * preferences, the help screen, startup location activation and a manufacturer-specific
 * protected-apps dialog. click clears the recorded starts, taps a view, idles the main looper and
 * returns the Intent that was started. find walks a view tree depth-first to reach widgets inside
 * dialogs. Tests share state through prefs and the test server, and all of it is written before
 * each screen is started. The test that overwrites Build.MANUFACTURER restores it in a finally
 * block.
 */
package com.obrinia.cauterets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.obrinia.cauterets.activity.*;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.cauterets.services.GPS_Service;
import com.obrinia.notation.activity.NotationMainActivity;
import com.obrinia.tutodebut.activity.MainTutoActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingsAndSessionTest extends AppTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(android.app.Activity activity, int id) {
        // Clearing first keeps the returned Intent tied to this one click.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        idle();
        return nextStarted(activity);
    }

    /**
     * Checks the target class plus the five user extras. The expected names are the ones the tests
     * store in preferences before starting home.
     */
    private static void assertOpensWithUser(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(UID, intent.getStringExtra("UID"));
        assertEquals(EMAIL, intent.getStringExtra("EMAIL"));
        assertEquals(PARTNER_ID, intent.getStringExtra("PARTNER_ID"));
        assertEquals("Claire", intent.getStringExtra("FIRSTNAME"));
        assertEquals("Martin", intent.getStringExtra("LASTNAME"));
    }

    /**
     * Pre-order depth-first search: the view itself is returned if it matches, otherwise the first
     * match among its children in order, otherwise null. For a dialog whose root holds a layout
     * wrapping an ImageView, the ImageView is returned.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof check sits in the loop condition, so a leaf View skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.titleToolbar)).getText().toString();
    }

    @Test
    public void settingsChangeTheLanguageAndTheNextScreenFollowsIt() {
        // French is stored so the French radio button must start checked; the names feed
        // assertOpensWithUser.
        prefs.edit().putString(Constant.LANGUAGE, "fr").putString(Constant.FIRSTNAME, "Claire")
                .putString(Constant.LASTNAME, "Martin").commit();
        HomeActivity home = home();
        shadowOf(app).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.itemSettings, 0);
        Intent toSettings = nextStarted(home);
        assertOpensWithUser(SettingsActivity.class, toSettings);
        // setup runs create, start and resume on the Intent the home screen sent, so the settings
        // screen sees the forwarded extras.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup();
        assertTrue(((RadioButton) settings.get().findViewById(R.id.rbFrancais)).isChecked());

        // Columns: language code, settings title, about title, weather title, weather address.
        // English comes first so the first click is a real change from French.
        String[][] expected = {{"en", "Settings", "About", "Weather", "https://www.mountain-village.example/live/?to_lang=en#meteo"},
                {"fr", "Paramètres", "À propos", "Météo", "https://www.mountain-village.example/live/#meteo"}};
        for (String[] lang : expected) {
            settings.get().findViewById(lang[0].equals("en") ? R.id.rbAnglais : R.id.rbFrancais).performClick();
            idle();
            // The choice is stored as soon as the radio button is clicked.
            assertEquals(lang[0], prefs.getString(Constant.LANGUAGE, null));
            // The same settings activity shows the new title, so it relabels itself without a
            // restart.
            assertEquals(lang[1], title(settings.get()));
            Intent toAbout = click(settings.get(), R.id.tvAbout);
            assertOpensWithUser(AboutActivity.class, toAbout);
            assertEquals(lang[2], title(start(AboutActivity.class, toAbout)));
            // The home screen was created before the change, yet the weather screen it opens
            // follows the new language, because that screen reads the language when it is created.
            MeteoActivity meteo = start(MeteoActivity.class, click(home, R.id.linearMeteo));
            assertEquals(lang[3], title(meteo));
            assertEquals(lang[4], shadowOf((WebView) meteo.findViewById(R.id.webviewMeteo)).getLastLoadedUrl());
        }
        // After the loop French is current again; help must still forward the user extras.
        assertOpensWithUser(HelpActivity.class, click(settings.get(), R.id.tvHelp));
    }

    @Test
    public void logoutOnceConfirmedKeepsOnlyTheLanguageStopsGpsAndReturnsToTheSplash() throws Exception {
        // The user id is stored so the test can see logout remove it.
        prefs.edit().putString(Constant.LANGUAGE, "en").putString(Constant.YST_UID, UID).commit();
        HomeActivity home = home();
        // Four replies are awaited so the startup exchange with the test server is finished before
        // logout runs.
        waitForReplies(4);
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.btnDeconnection).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone clears nothing.
        assertEquals(UID, prefs.getString(Constant.YST_UID, null));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Map equality demands exactly one entry, so any other preference left behind fails.
        assertEquals(Map.of(Constant.LANGUAGE, "en"), prefs.getAll());
        assertEquals(GPS_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosing() {
        HomeActivity home = home();
        // Negative comes first. Since each pass asserts the home is not finishing, the second pass
        // proves that declining kept the screen.
        for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            home.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(home.isFinishing());
            dialog.getButton(answer).performClick();
            idle();
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void theThirdStartOpensTheRatingScreen() {
        prefs.edit().putString(Constant.FIRSTNAME, "Claire").putString(Constant.LASTNAME, "Martin").commit();
        // Each home() call is a new start and raises the counter by one. Only the third start
        // opens the rating screen; the fourth returns null, so it does not repeat.
        for (int start = 1; start <= 4; start++) {
            shadowOf(app).clearNextStartedActivities();
            Intent next = nextStarted(home());
            assertEquals(start, prefs.getInt(Constant.NOTATION, 0));
            if (start == 3) {
                assertOpensWithUser(NotationMainActivity.class, next);
            } else {
                assertNull("start " + start, next);
            }
        }
    }

    @Test
    public void helpReplaysTheTutorialWithTheExtrasItGot() {
        HelpActivity help = start(HelpActivity.class, userIntent(HelpActivity.class));
        assertOpensWithUser(MainTutoActivity.class, click(help, R.id.tvReplayParcoursTuto));
    }

    @Test
    public void withLocationGrantedTheStartActivatesSkiMovieOnce() throws Exception {
        // Both location permissions are granted before the home screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = home();
        waitForReplies(5);
        int activations = 0;
        // optString returns an empty string when "Function" is missing, so requests without that
        // field are not counted.
        for (JSONObject request : server.requests()) {
            if ("ACTIVESOUSCRIPTION".equals(request.optString("Function"))) activations++;
        }
        // Exactly one activation, even though five replies were exchanged.
        assertEquals(1, activations);
        assertEquals(home.getString(R.string.service_movie_enabled),
                ((TextView) home.findViewById(R.id.tvServiceMovie)).getText().toString());
    }

    @Test
    public void theSkiMovieTutorialDialogAdvancesTheRatingCounterFromEitherButton() {
        HomeActivity home = home();
        // Both buttons are tried; each must raise the counter by exactly one.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            int before = prefs.getInt(Constant.NOTATION, 0);
            home.openSkiMovieTutorialDialog();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
            assertEquals(before + 1, prefs.getInt(Constant.NOTATION, 0));
        }
    }

    @Test
    public void onHuaweiAndXiaomiTheProtectedAppsDialogShowsItsImageUntilDontShowAgain() {
        // Build.MANUFACTURER is static and outlives this test, so the finally block puts the saved
        // value back even if an assert fails.
        String maker = Build.MANUFACTURER;
        SharedPreferences protectedApps = app.getSharedPreferences("ProtectedApps", 0);
        try {
            for (String device : new String[] {"Huawei", "Xiaomi"}) {
                // Clearing gives each manufacturer a start without the skip flag.
                protectedApps.edit().clear().commit();
                // ReflectionHelpers writes the final static field that a plain assignment could
                // not.
                ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", device);
                home();
                android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(device, dialog.isShowing());
                ImageView image = find(shadowOf(dialog).getView(), ImageView.class);
                // A BitmapDrawable with a non-null bitmap shows the dialog's image was loaded.
                assertTrue(device, ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
                if (device.equals("Huawei")) {
                    // The first Huawei dialog only offers its settings; the repeat one the opt-out.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    // The positive tap opens a follow-up dialog, so the latest dialog is fetched
                    // again.
                    idle();
                    dialog = ShadowAlertDialog.getLatestAlertDialog();
                }
                CheckBox dontShowAgain = find(shadowOf(dialog).getView(), CheckBox.class);
                assertEquals(device, View.VISIBLE, dontShowAgain.getVisibility());
                dontShowAgain.performClick();
                // No idle is needed: the checkbox click stores the skip flag straight away.
                assertTrue(device, protectedApps.getBoolean("skipProtectedAppCheck", false));
                home();
                // Starting home again shows no new dialog, so the latest one is still the old
                // instance.
                assertSame(device, dialog, ShadowAlertDialog.getLatestAlertDialog());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        }
    }
}
