/*
 * Tests three core pieces. It checks that ObriniaClient reports null to its callback when the
 * server is down, that GPS_Service registers for location updates on create and unregisters on
 * destroy, and that Utils.formateDateFromstring converts a server timestamp or returns input it
 * cannot parse. AppTest starts the ApiServer before each test and stops it after.
 */
package com.obrinia.cauterets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.obrinia.cauterets.domain.Constant;
import com.obrinia.cauterets.services.GPS_Service;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.requests.ObriniaClient;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

public class CoreTest extends AppTest {

    @Test
    public void theClientHandsNullWhenTheServerCannotBeReached() throws Exception {
        // With the server stopped before the request, the connection fails, and doInBackground
        // catches the IOException and returns null.
        server.stop();
        // Starts non-null so that a null reply can be told apart from no call at all.
        String[] reply = {"not called"};
        ObriniaClient client = new ObriniaClient(response -> reply[0] = response, app);
        // get waits for the background work only; the callback runs on the main looper, which
        // waitFor turns.
        client.execute(ObriniaHelpers.generateMessageInfosHome(Constant.SITE_ID)).get(10, TimeUnit.SECONDS);
        waitFor(() -> reply[0] == null);
        assertNull(reply[0]);
    }

    @Test
    public void theGpsServiceFollowsTheLocationWhileRunning() {
        // Without this grant, onCreate skips requestLocationUpdates and the first assertion fails.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<GPS_Service> service = Robolectric.buildService(GPS_Service.class).create();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        assertTrue(locations.getLocationUpdateListeners().contains(service.get()));
        service.destroy();
        assertFalse(locations.getLocationUpdateListeners().contains(service.get()));
    }

    @Test
    public void datesAreReformattedOrLeftAsTheyCame() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            // Fixing the zone and locale makes the output predictable. The first pattern reads the
            // GMT zone, so the hour moves one hour ahead to Paris winter time, 07:30 becoming
            // 08H30. The second pattern stops before the zone: parse ignores the trailing text,
            // reads the hour in the default zone and prints it unchanged.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            Locale.setDefault(Locale.FRENCH);
            assertEquals("mardi 15 déc. 2026 - 08H30", Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE dd MMM yyyy - HH'H'mm", "Tue, 15 Dec 2026 07:30:00 GMT"));
            assertEquals("15/12/2026 - 07:30", Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss", "dd/MM/yyyy - HH:mm", "Tue, 15 Dec 2026 07:30:00 GMT"));
            // Text that does not parse comes back unchanged through the ParseException branch.
            assertEquals("hier", Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd/MM/yyyy", "hier"));
        } finally {
            // Restored in finally because both defaults are JVM-wide and would leak into later
            // tests.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
