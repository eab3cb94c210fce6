package com.obrinia.cauterets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.obrinia.cauterets.activity.HomeActivity;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.cauterets.services.GPS_Service;
import com.obrinia.stubs.ApiServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the API's stand-in, signed in as the data file's account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String UID = "u-1001";
    protected static final String PARTNER_ID = "p-77";
    protected static final String EMAIL = "claire.martin@mail.example";

    protected ApiServer server;
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer("stubs/api-data.json");
        Constant.API_HOST = server.start();
        Constant.SKIMOVIE_ENABLED = false;
        GPS_Service.serviceMovieEnabled = false;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
    }

    /** Lets the requests still under way be answered (ObriniaClient runs them one after another) first. */
    @After
    public void stopServer() throws InterruptedException {
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        sent.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The intent the splash screen hands to HomeActivity, with the signed-in account. */
    protected Intent userIntent(Class<?> activity) {
        return new Intent(app, activity)
                .putExtra("UID", UID)
                .putExtra("EMAIL", EMAIL)
                .putExtra("PARTNER_ID", PARTNER_ID)
                .putExtra("FIRSTNAME", "Claire")
                .putExtra("LASTNAME", "Martin");
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected HomeActivity home() {
        return start(HomeActivity.class, userIntent(HomeActivity.class));
    }

    /** Runs the main looper until the condition holds (the server's replies come on it). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has received the given number of requests and their replies ran. */
    protected void waitForReplies(int count) throws InterruptedException {
        waitFor(() -> server.requests().size() >= count);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
