/*
 * The start: runs the app as Android would, here under Robolectric, against the API's stand-in.
 * It starts ApiServer on a free loopback port, points ConstantCore.API_HOST at it, stores the data
 * file's account as the sign-in module would, launches the manifest's LAUNCHER activity, follows
 * it to HomeActivity, waits for the replies, prints what the home screen shows and writes
 * target/home.png. Run by: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.obrinia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obrinia.cauterets.R;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.core.domain.ConstantCore;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer("stubs/api-data.json");
        ConstantCore.API_HOST = server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            JSONObject accounts = server.data().getJSONObject("Accounts");
            String uid = accounts.keys().next();
            JSONObject account = accounts.getJSONObject(uid);
            context.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                    .putString(Constant.YST_UID, uid)
                    .putString(Constant.YST_USER_MAIL, account.getString("Email"))
                    .putString(Constant.PARTNER_ID, account.getString("PartnerId"))
                    .commit();

            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> homeClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(homeClass, next).setup().get();

            // The home screen sends its requests on resume: wait until all have been answered.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && (server.requests().size() < 4 || text(home, R.id.pistesO).isEmpty())) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Home screen of " + home.getClass().getSimpleName());
            System.out.println("  user:          " + text(home, R.id.tvNameCustomer));
            System.out.println("  pistes:        open" + text(home, R.id.pistesO) + ", planned" + text(home, R.id.pistesP));
            System.out.println("  lifts:         open" + text(home, R.id.remonteesO) + ", planned" + text(home, R.id.remonteesP));
            System.out.println("  notifications: " + (home.findViewById(R.id.frameLayout).getVisibility() == View.VISIBLE ? text(home, R.id.countNotif) : "none"));
            System.out.println("  alert button:  " + (home.findViewById(R.id.btnAlerte).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

            View screen = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot:    target/home.png");
        } finally {
            server.stop();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
