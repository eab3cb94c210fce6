/*
 * Robolectric tests of the webcam, road and alert screens, driven by data that each test edits
 * under site "12" of the test server before the screen asks for it. The default time zone is
 * forced to UTC around every test so that GMT dates format to fixed times, then restored. pull
 * starts a refresh the way a swipe would, through the listener the screen registered. waitFor
 * polls until the asynchronous reply has changed the views being checked.
 */
package com.obrinia.cauterets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.obrinia.cauterets.activity.AlerteActivity;
import com.obrinia.routes.activity.RouteActivity;
import com.obrinia.webcams.activity.WebcamsActivity;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebcamsRouteAlerteTest extends AppTest {
    /**
     * The default zone in place before the test, restored in restoreZone.
     */
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        // In UTC, "Wed, 16 Dec 2026 10:15:00 GMT" formats as 10:15; in another default zone the
        // expected hours would shift.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject site() throws Exception {
        // Tests change this object before a request is made, so the server's reply carries the
        // change.
        return server.data().getJSONObject("Sites").getJSONObject("12");
    }

    /** Adds an enabled winter webcam whose URL is not valid. */
    private JSONArray webcamsWithAnInvalidUrl() throws Exception {
        // The new entry goes at the end of the array, and the array itself is returned so callers
        // can change the entries already there.
        return site().getJSONArray("Webcams").put(new JSONObject().put("Nom", "Parking").put("Url", "parking-cam")
                .put("Date", "Tue, 15 Dec 2026 08:00:00 GMT").put("Preview", "").put("IsEnable", true).put("Saison", "hiver"));
    }

    /** Pulls to refresh through the listener the screen gave its SwipeRefreshLayout, spinner on. */
    private static SwipeRefreshLayout pull(Activity activity) throws Exception {
        // Spinner first: setting it mirrors a real pull, so tests can check that the screen turns
        // it off again.
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no public way to fire its listener, so the private "mListener"
        // field is read. If the library renames it, getDeclaredField throws NoSuchFieldException.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        return layout;
    }

    @Test
    public void onlyEnabledWebcamsWithAValidUrlGetATabTitledByName() throws Exception {
        // The first existing webcam gets the literal text "null" as its date, which must leave the
        // date label empty.
        webcamsWithAnInvalidUrl().getJSONObject(0).put("Date", "null");
        WebcamsActivity webcams = start(WebcamsActivity.class, userIntent(WebcamsActivity.class));
        TabLayout tabs = webcams.findViewById(R.id.tab_pager_webcam);
        waitFor(() -> tabs.getTabCount() > 0);
        // Only the two enabled webcams with valid URLs get tabs; the invalid-URL entry added at
        // the end gets none.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Front de neige", tabs.getTabAt(0).getText().toString());
        assertEquals("Sommet", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, webcams.findViewById(R.id.chargement).getVisibility());
        assertEquals("", text(webcams, R.id.dateWebcam));
    }

    @Test
    public void withNoWebcamLeftTheNoWebcamsTextShows() throws Exception {
        JSONArray cams = webcamsWithAnInvalidUrl();
        // The bound stops one short, so every webcam except the appended invalid-URL one is
        // disabled, and none qualifies.
        for (int i = 0; i < cams.length() - 1; i++) {
            cams.getJSONObject(i).put("IsEnable", false);
        }
        WebcamsActivity webcams = start(WebcamsActivity.class, userIntent(WebcamsActivity.class));
        String none = webcams.getString(R.string.no_webcams);
        waitFor(() -> text(webcams, R.id.chargement).equals(none));
        assertEquals(none, text(webcams, R.id.chargement));
        assertEquals(View.VISIBLE, webcams.findViewById(R.id.chargement).getVisibility());
        assertEquals(0, ((TabLayout) webcams.findViewById(R.id.tab_pager_webcam)).getTabCount());
    }

    @Test
    public void aFailedReplyShowsTheServiceToastOnWebcamsAndRoad() throws Exception {
        // With the server stopped, every request fails.
        server.stop();
        WebcamsActivity webcams = start(WebcamsActivity.class, userIntent(WebcamsActivity.class));
        // The running toast count separates the two screens: the first toast comes from webcams
        // and the second from the road.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(webcams.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        RouteActivity route = start(RouteActivity.class, userIntent(RouteActivity.class));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(route.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        // On failure the access text stays empty.
        assertEquals("", text(route, R.id.texteAcces));
    }

    @Test
    public void theRoadShowsItsStateAndDateThenNavigatesToTheSite() throws Exception {
        RouteActivity route = start(RouteActivity.class, userIntent(RouteActivity.class));
        View maps = route.findViewById(R.id.btnMaps);
        // The wait covers both the text and the click listener, because the map button only gets
        // its listener once data has arrived.
        waitFor(() -> !text(route, R.id.texteAcces).isEmpty() && maps.hasOnClickListeners());
        assertEquals(site().getJSONObject("Route").getString("Description"), text(route, R.id.texteAcces));
        // The GMT date is shown as dd/MM/yyyy - HH:mm in the forced UTC zone.
        assertEquals(route.getString(R.string.lastUpdate) + " 15/12/2026 - 07:30", text(route, R.id.date));
        maps.performClick();
        Intent intent = nextStarted(route);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("google.navigation:q=42.889054,-0.114246", intent.getDataString());

        // With no navigation app the tap starts nothing, and the screen stays.
        shadowOf(app).checkActivities(true);
        maps.performClick();
        assertNull(nextStarted(route));
        assertFalse(route.isFinishing());
    }

    @Test
    public void pullingTheRoadToRefreshRestartsTheScreen() throws Exception {
        RouteActivity route = start(RouteActivity.class, userIntent(RouteActivity.class));
        // Two replies are awaited first so the initial load is over before the refresh.
        waitForReplies(2);
        pull(route);
        // A refresh finishes this RouteActivity and starts a new one instead of reloading in
        // place.
        assertTrue(route.isFinishing());
        assertEquals(RouteActivity.class.getName(), nextStarted(route).getComponent().getClassName());
    }

    @Test
    public void theAlertShowsWhatItWasOpenedWithAndRefreshesFromTheServer() throws Exception {
        // These extras must show before any reply arrives.
        Intent intent = new Intent(app, AlerteActivity.class).putExtra("MESSAGE", "Vent fort")
                .putExtra("DIVERS", "Télésiège fermé").putExtra("DATE", "15/12/2026 06:45");
        AlerteActivity alerte = start(AlerteActivity.class, intent);
        String updated = alerte.getString(R.string.lastUpdate) + " ";
        assertEquals("Vent fort", text(alerte, R.id.msgAlerte));
        assertEquals("Télésiège fermé", text(alerte, R.id.diversTxt));
        assertEquals(updated + "15/12/2026 06:45", text(alerte, R.id.dateMAJ));

        // put returns the same alert object, which is kept in data and disabled later for the
        // no-alert case.
        JSONObject data = site().getJSONObject("Alerte").put("Message", "Route coupée")
                .put("Divers", "Navettes à 9h").put("Date", "Wed, 16 Dec 2026 10:15:00 GMT");
        pull(alerte);
        waitFor(() -> text(alerte, R.id.msgAlerte).equals("Route coupée"));
        // The first recorded request is the alert fetch.
        assertEquals("GET_MESSAGE_ALERTE", server.requests().get(0).getString("Function"));
        assertEquals("Navettes à 9h", text(alerte, R.id.diversTxt));
        assertEquals(updated + "16/12/2026 10:15", text(alerte, R.id.dateMAJ));
        assertEquals(View.VISIBLE, alerte.findViewById(R.id.accesTitle).getVisibility());
        assertEquals(View.GONE, alerte.findViewById(R.id.loadAlert).getVisibility());

        // No current alert, then a disabled one: the noAlert text shows and the spinner stops.
        String noAlert = alerte.getString(R.string.noAlert);
        // data.put runs while the array is built, so the alert object is already disabled. The
        // loop first stores JSON null, then the disabled alert.
        for (Object none : new Object[] {JSONObject.NULL, data.put("IsEnable", false)}) {
            site().put("Alerte", none);
            SwipeRefreshLayout refresh = pull(alerte);
            // The wait ends once the screen has turned off the spinner that pull turned on.
            waitFor(() -> !refresh.isRefreshing());
            assertFalse(refresh.isRefreshing());
            assertEquals(noAlert, text(alerte, R.id.loadAlert));
            assertEquals(View.VISIBLE, alerte.findViewById(R.id.loadAlert).getVisibility());
            assertEquals(View.GONE, alerte.findViewById(R.id.accesTitle).getVisibility());
        }

        // A failed reply shows the toast, stops the spinner and brings back the alert shown before.
        server.data().getJSONObject("Sites").remove("12");
        SwipeRefreshLayout refresh = pull(alerte);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(alerte.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        // The alert from the last good reply comes back, not the no-alert state left by the
        // previous refreshes.
        assertEquals("Route coupée", text(alerte, R.id.msgAlerte));
        assertEquals(View.VISIBLE, alerte.findViewById(R.id.accesTitle).getVisibility());
        assertEquals(View.GONE, alerte.findViewById(R.id.loadAlert).getVisibility());
    }
}
