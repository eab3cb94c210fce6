/*
 * Runs the home screen. On creation it loads preferences and language, holds a partial wake lock,
 * may show a manufacturer-specific battery dialog and checks connectivity and GPS. It then wires
 * the drawer, pager and buttons, and starts GPS_Service with the user identity read from the
 * launching intent. Every onResume re-applies language and labels, loads the profile photo and
 * sends the notification-count, home-count and alert requests through ObriniaClient;
 * OnSocketCompleted routes each reply by its Function field into the badge, counters, drawer
 * header or alert button. The identity fields are shared state that setInfosIntent copies into
 * each child screen's intent, and the mSharedPref/editor pair set by getPrefs must exist before
 * setLanguage or notation runs.
 */
package com.obrinia.cauterets.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.material.navigation.NavigationView;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obrinia.cauterets.R;
import com.obrinia.cauterets.adapter.PageAdapter;
import com.obrinia.cauterets.domain.Constant;
import com.obrinia.cauterets.services.GPS_Service;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.domain.ConstantCore;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.mesvideosetphotos.activity.VideoPhotoMainActivity;
import com.obrinia.notation.activity.NotationMainActivity;
import com.obrinia.notifications.activity.ListeNotificationsActivity;
import com.obrinia.pistes.activity.PistesMainActivity;
import com.obrinia.profil.activity.ProfilActivity;
import com.obrinia.remontees.activity.RemonteesMainActivity;
import com.obrinia.routes.activity.RouteActivity;
import com.obrinia.tutodebut.activity.MainTutoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the ObriniaClient callback, so every request started
 * here with this activity as first argument is answered in OnSocketCompleted.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnSocketCompleted {

    private ViewPager pager;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * dontShowAgain and btnNegative belong to whichever protected-apps dialog was built last; a
     * dialog re-shown from its own click handler replaces them before that handler touches them
     * again.
     */
    private Button btnDeconnection, btnNegative, btnSos;
    private TextView tvNameCustomer, pistesOuvertes, remonteesOuvertes, pistesPrevues,
            remonteesPrevues, poTxt, ppTxt, roTxt, rpTxt;
    private CircleImageView ivProfil;
    private ImageView ivCloseMenu, notification, btnFacebook, btnTwitter, btnYoutube, btnInstagram, hamburgerIV;
    private PageIndicatorView pageIndicatorView;
    private DrawerLayout drawer;
    /**
     * Identity of the signed-in user, first taken from the launching intent; firstName and
     * lastName are then replaced by the stored preference values in setUserInfosInDrawer, and all
     * six are forwarded by setInfosIntent and launchGpsService.
     */
    private String uid, email, partnerId, firstName, lastName, firebaseToken;
    private Context context;
    private TextView countNotif;
    private boolean fragment;
    private FrameLayout frameLayout;
    /**
     * Holds the PHOTO object of the last GET_INFO_ACCOUNT reply; its picture field is either the
     * text None or a Base64 image.
     */
    private JSONObject imageJson;
    /**
     * Preferences named Constant.PREF and one editor on them, both replaced by getPrefs, which
     * onCreate and onResume call.
     */
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor editor;
    /**
     * Language code that setLanguage applies to the resources; it also picks which picture the
     * alertDialogForXiaomi dialog shows.
     */
    private String appLangue;
    private CheckBox dontShowAgain;
    private LinearLayout btnMeteo, btnPistes, btnRemontees, btnRoutes, btnAlerte;
    /**
     * Launch count as read by notation before it is incremented.
     */
    private int prefNotation;
    private int permission = 0;
    /**
     * Partial wake lock held from onCreate until onDestroy, so the CPU keeps running while the
     * screen is off.
     */
    private PowerManager.WakeLock wakeLock;

    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Default used when no language is stored and the system language is English; setLanguage
        // overwrites it whenever a language is stored.
        appLangue = "en";
        context = getApplicationContext();
        // Must run first, because setLanguage reads mSharedPref and writes through editor.
        getPrefs();
        setLanguage();

        String tag = "";
        // The wake lock tag is set only on API 23 devices from the manufacturer checked here;
        // other devices keep the initial tag.
        if (Build.VERSION.SDK_INT == 23 && Build.MANUFACTURER.equals("Huawei")) {
            tag = "LocationManagerService";
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Held until onDestroy releases it.
        wakeLock.acquire();


//        Huawei Params alert dialog
        alertDialogForHuawey();

        // Each protected-apps dialog checks the manufacturer itself, so at most one of this pair
        // shows on a given device. Neither shows below API 26 or once the shared
        // skipProtectedAppCheck flag is set.
        alertDialogForXiaomi();

        // Being offline at start shows a confirm dialog but does not stop setup; each feature
        // button checks connectivity again when tapped.
        if (!Utils.getConnectivityStatus(getApplicationContext())){
            String messageAlert = getResources().getString(R.string.internet_connexion);
            String messageAlert2 = getResources().getString(R.string.dialog_box_internet_open_menu);
            Utils.alertMessageWithConfirm(messageAlert, messageAlert2, this, false);
        }

        // With GPS off the user is sent toward the location settings; setup continues either way.
        if (Utils.checkGps(getApplicationContext())==false){
            Log.d("MainActivity", "view : gps désactivé");
            Utils.openGpsMenu(this);
        }

        // getUi must come before every step below, since they all use the views it looks up;
        // getInfosIntent must run before setUserInfosInDrawer, which replaces the names it read.
        getUi();
        configureViewPager();

        getInfosIntent();
        getNavigationMenu();
        setUserInfosInDrawer();
        // Counts this launch; on the third launch it opens the rating screen.
        notation();


        // The badge container starts hidden; a GET_COUNT_NEW_NOTIFICATION reply with a non-zero
        // count shows it.
        frameLayout.setVisibility(View.INVISIBLE);

        // Runs after setUserInfosInDrawer, so the service gets the names stored in preferences
        // (empty when absent) rather than those in the launching intent.
        launchGpsService();
        launchSkiMovie();

        // Checking for App Updates
        AppUpdater appUpdater = new AppUpdater(this);
        // Starts the AppUpdater library's check for a newer version of the app.
        appUpdater.start();

        ivCloseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Registers the four shortcut buttons; each one checks connectivity when tapped.
        enableButtonsBottom();

        btnDeconnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeconnexion(HomeActivity.this);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification list needs a connection; otherwise the user is asked to enable
                // internet.
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(HomeActivity.this, ListeNotificationsActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        btnSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SOS opens directly here; the grant path in onRequestPermissionsResult leads to
                // the same screen.
                Intent sosIntent = new Intent(HomeActivity.this, SOSActivity.class);
                startActivity(sosIntent);
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens Constant.facebook_url_station with whatever app handles ACTION_VIEW for
                // that link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.facebook_url_station)));
            }
        });


        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTwitterHandle(Constant.twitter_station, HomeActivity.this);
            }
        });

        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pins the YouTube app package so the link opens there, in a new task.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.youtube_station));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.google.android.youtube");
                startActivity(i);
            }
        });

        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstagram();
            }
        });
    }

    /**
     * Enables SkiMovie only when both location permissions are granted, internet and GPS are
     * available, and the feature is not already on. It then sets the global flag, mirrors it into
     * GPS_Service and sends the activation request.
     */
    private void launchSkiMovie() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The static flag keeps a second activation from being sent while the service already
            // has SkiMovie on.
            if (Utils.checkInternetAndGps(HomeActivity.this) && !GPS_Service.serviceMovieEnabled){
                ConstantCore.SKIMOVIE_ENABLED = true;
                GPS_Service.serviceMovieEnabled = ConstantCore.SKIMOVIE_ENABLED;
                activeSkiMovie();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 101 is the only one handled. A grant opens SOSActivity, as the SOS button
        // does. A denial shows the permissionCamera toast.
        if (requestCode == 101)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Clears the permission field before opening SOS.
                permission = 0;
                Intent sosIntent = new Intent(HomeActivity.this, SOSActivity.class);
                startActivity(sosIntent);
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.permissionCamera), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Increments a launch counter stored under Constant.NOTATION and opens the rating screen only
     * when the new value is exactly 3: a stored 2 becomes 3 and opens it, a stored 3 becomes 4 and
     * does not. It writes with its own editor, so the shared field editor is untouched.
     * openSkiMovieTutorialDialog calls it as well, so each press on that dialog's buttons also
     * counts.
     */
    private void notation() {
        prefNotation = mSharedPref.getInt(Constant.NOTATION, 0);

        SharedPreferences.Editor notationEditor = mSharedPref.edit();
        notationEditor.putInt(Constant.NOTATION, (prefNotation + 1));
        notationEditor.apply();

        Log.d("NOTATION","pref " + prefNotation + " notation " + (prefNotation +1));

        if ((prefNotation + 1) == 3){
            Intent i = new Intent(HomeActivity.this, NotationMainActivity.class);
            setInfosIntent(i);
            startActivity(i);
        }

    }

    /**
     * Builds a fresh PageAdapter on each call and clears old page listeners first. The repeated
     * calls from onResume, the tutorial dialog and the ACTIVESOUSCRIPTION reply therefore keep
     * exactly one listener moving the indicator.
     */
    private void configureViewPager() {
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the dot indicator on the page the user settles on.
                pageIndicatorView.setSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    //    Set Language
    public void setLanguage() {
        // A stored language wins; with none stored, an English system locale stores en and any
        // other stores fr. On that first run with a non-English system, appLangue keeps its
        // current value here, and the onResume call that follows reads fr back and applies it.
        String lang = mSharedPref.getString(ConstantCore.LANGUAGE, "none");
        if (lang.equals("none")) {
            LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
            Locale currentLocale = locales.get(0);
            String languageCurrent = currentLocale.getLanguage();
            if (languageCurrent.equals("en")) {
                // set langue anglaise comme réf pour les autres pages
                editor.putString(ConstantCore.LANGUAGE, "en");
                // commit writes synchronously, so the language is saved before the method goes on.
                editor.commit();
                appLangue = "en";
            }
            else {
                editor.putString(ConstantCore.LANGUAGE, "fr");
                editor.commit();
            }
        }
        else {
            appLangue = lang;
        }

        // Sets both the JVM default locale and the base resources' configuration, so getString and
        // date formatting follow appLangue; views already showing text keep it until setUi sets it
        // again.
        Locale locale = new Locale(appLangue);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Tries the Instagram app first by pinning its package; if no activity matches,
     * ActivityNotFoundException sends the same account to a browser.
     */
    public void openInstagram(){
        Uri uri = Uri.parse("https://www.instagram.com/" + Constant.instagram_station);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        instagramIntent.setPackage("com.instagram.android");
        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + Constant.instagram_station)));
        }

    }

    /**
     * getPackageInfo throws when the Twitter app is not installed, which selects the web profile
     * instead of the app's user deep link; either intent is then started through the given
     * activity.
     */
    public void openTwitterHandle(final String user_nick, Activity activity){
        Intent twitterIntent = null;
        try {
            // get the Twitter app if possible
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id="+user_nick));
            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // no Twitter app, revert to browser
        } catch (Exception e) {
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"+user_nick));
        }
        activity.startActivity(twitterIntent);
    }

    /**
     * Attaches click handlers to the weather, pistes, remontees and routes buttons. Each opens its
     * screen only when Utils reports a connection and otherwise asks for internet; all but the
     * weather screen receive the identity extras.
     */
    private void enableButtonsBottom() {
        btnMeteo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(context)) {
                    launchMeteo();
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        btnPistes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(context)) {
                    launchPistes();
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        btnRemontees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(context)) {
                    launchRemontees();
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        btnRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(context)) {
                    Intent i = new Intent(HomeActivity.this, RouteActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
    }

    /**
     * Passes the six identity values under the same keys that setInfosIntent uses, then starts
     * GPS_Service as a started service.
     */
    private void launchGpsService() {
        // permet de lancer le service de recupération de la position
        Intent intentService = new Intent(HomeActivity.this, GPS_Service.class);
        intentService.putExtra("UID", uid );
        intentService.putExtra("EMAIL", email );
        intentService.putExtra("PARTNER_ID", partnerId );
        intentService.putExtra("FIRSTNAME", firstName );
        intentService.putExtra("LASTNAME", lastName );
        intentService.putExtra("FIREBASE_TOKEN", firebaseToken);
        startService(intentService);
    }

    /**
     * On API 26+ devices from the manufacturer named in the check, shows a non-cancelable dialog
     * that points to the system hidden-apps battery setting, until the user ticks the checkbox.
     * The checkbox writes skipProtectedAppCheck into the ProtectedApps preferences on every
     * change, and alertDialogForHuawey reads the same flag. The picture under the message is the
     * French one when appLangue is fr and the English one otherwise, scaled to 550 by 550 pixels.
     */
    public void alertDialogForXiaomi(){
        SharedPreferences prefs = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        boolean skipMessage = prefs.getBoolean("skipProtectedAppCheck", false);
        // All three conditions must hold: the manufacturer matches ignoring case, the skip flag is
        // not set, and the API level is 26 or later.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) && !skipMessage && Build.VERSION.SDK_INT>=26) {
            final SharedPreferences.Editor editor = prefs.edit();
            dontShowAgain = new CheckBox(this);
            dontShowAgain.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));

            dontShowAgain.setText(getResources().getString(R.string.notShowAgain));

            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    editor.putBoolean("skipProtectedAppCheck", isChecked);
                    editor.apply();
                }
            });

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.powerkeeper_xiaomi_en);
            Bitmap imageXiaomi;
            if (appLangue.equals("fr")){
                Bitmap bitmapFR = BitmapFactory.decodeResource(this.getResources(), R.drawable.powerkeeper_xiaomi_fr);
                imageXiaomi = Bitmap.createScaledBitmap(bitmapFR, 550,550,true);
            }else {
                imageXiaomi = Bitmap.createScaledBitmap(bitmap, 550,550,true);
            }

            ImageView xiaomiImage = new ImageView(HomeActivity.this);
            xiaomiImage.setImageBitmap(imageXiaomi);

            LinearLayout bottomButton = new LinearLayout(HomeActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 50-pixel top margin separates the checkbox row from the picture.
            params.setMargins(0,50,0,0);
            bottomButton.setLayoutParams(params);
            bottomButton.setGravity(Gravity.CENTER);
            bottomButton.addView(dontShowAgain);

            LinearLayout layout = new LinearLayout(HomeActivity.this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(xiaomiImage);
            layout.addView(bottomButton);
        // setCancelable(false) keeps the dialog up until one of its buttons is pressed.
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle( Build.MANUFACTURER + " Protected Apps")
                .setMessage(String.format("\n" + getResources().getString(R.string.msgXiaomi) + "\n", getString(R.string.app_name)))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.okXiaomi), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        try {
                            // The explicit component, with this app's package name and label as
                            // extras, asks that system screen to open on this app; if it cannot
                            // start, a toast is shown instead.
                            intent.setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
                            intent.putExtra("package_name", HomeActivity.this.getPackageName());
                            intent.putExtra("package_label", HomeActivity.this.getText(R.string.app_name));
                            HomeActivity.this.startActivity(intent);
                        } catch (Exception ignored) {
                            Toast.makeText(HomeActivity.this, getResources().getString(R.string.fail_open_params_huawey), Toast.LENGTH_LONG).show();
                        }
                        alertDialogForHuawey();
                        btnNegative.setVisibility(View.VISIBLE);
                        dontShowAgain.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
        // Dialog buttons exist only after show(), so they are fetched here. Both buttons get the
        // same LayoutParams with weight 10, so they split the row equally.
        final Button okButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        TextView msgTxt = ad.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        layoutParams.weight = 10;
        okButton.setLayoutParams(layoutParams);
        btnNegative.setLayoutParams(layoutParams);
        }}

    /**
     * Uses the same guard, shared skip flag and layout as alertDialogForXiaomi, for the other
     * manufacturer. The picture is fixed at 540 by 526 pixels. The first showing hides the dismiss
     * button and the checkbox, leaving only the button that opens the startup manager.
     */
    public void alertDialogForHuawey(){
        SharedPreferences prefs = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        boolean skipMessage = prefs.getBoolean("skipProtectedAppCheck", false);
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && !skipMessage && Build.VERSION.SDK_INT>=26) {
            final SharedPreferences.Editor editor = prefs.edit();
            dontShowAgain = new CheckBox(this);
            dontShowAgain.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));

            dontShowAgain.setText(getResources().getString(R.string.notShowAgain));

            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    editor.putBoolean("skipProtectedAppCheck", isChecked);
                    editor.apply();
                }
            });

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.obrinia_optimisation_batterie);
            Bitmap imageHuawey = Bitmap.createScaledBitmap(bitmap, 540, 526, true);
            ImageView huaweyImage = new ImageView(HomeActivity.this);
            huaweyImage.setImageBitmap(imageHuawey);

            LinearLayout bottomButton = new LinearLayout(HomeActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,50,0,0);
            bottomButton.setLayoutParams(params);
            bottomButton.setGravity(Gravity.CENTER);
            bottomButton.addView(dontShowAgain);

            LinearLayout layout = new LinearLayout(HomeActivity.this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            layout.addView(huaweyImage);
            layout.addView(bottomButton);
                AlertDialog ad = new AlertDialog.Builder(this)
                        .setTitle( Build.MANUFACTURER + " Protected Apps")
                        .setMessage(String.format("\n" + getResources().getString(R.string.msgHuawei) + "\n", getString(R.string.app_name)))
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.okHuawei), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                try {
                                    // Explicit component for the system startup manager; if it
                                    // cannot start, a toast is shown and the flow continues.
                                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                                    HomeActivity.this.startActivity(intent);
                                } catch (Exception ignored) {
                                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.fail_open_params_huawey), Toast.LENGTH_LONG).show();
                                }
                                // Re-showing from inside the click replaces the dontShowAgain and
                                // btnNegative fields with the new dialog's views, which start
                                // hidden. The two lines after then make them visible, so the
                                // second dialog offers dismissal and the checkbox.
                                alertDialogForHuawey();
                                btnNegative.setVisibility(View.VISIBLE);
                                dontShowAgain.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton("OK", null)
                        .show();
                final Button okButton = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                TextView msgTxt = ad.findViewById(android.R.id.message);
                msgTxt.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
                layoutParams.weight = 10;
                okButton.setLayoutParams(layoutParams);
                btnNegative.setLayoutParams(layoutParams);

                // Hidden only on the first showing; the click handler above brings them back on
                // the re-shown dialog.
                btnNegative.setVisibility(View.GONE);
                dontShowAgain.setVisibility(View.GONE);
            }
    }

    private void getPrefs() {
        // One editor is kept in a field and replaced each time this runs. setLanguage and the
        // GET_INFO_ACCOUNT reply write through it.
        mSharedPref = getApplicationContext().getSharedPreferences(Constant.PREF, MODE_PRIVATE);
        editor = mSharedPref.edit();
    }

    private void getUi() {
        pager = findViewById(R.id.activity_main_viewpagermenu);
        toolbar = findViewById(R.id.toolbar);
        hamburgerIV = findViewById(R.id.hamburger);
        navigationView = findViewById(R.id.nav_view);
        drawer = findViewById(R.id.drawer_layout);
        btnDeconnection = findViewById(R.id.btnDeconnection);
        btnSos = findViewById(R.id.btnSos);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        notification = findViewById(R.id.notification);
        // ivCloseMenu, tvNameCustomer and ivProfil live in the drawer's first header view, not in
        // the activity layout, so they are looked up through it.
        LinearLayout headerSlidingView = (LinearLayout)navigationView.getHeaderView(0);
        ivCloseMenu = headerSlidingView.findViewById(R.id.ivCloseMenu);
        tvNameCustomer = headerSlidingView.findViewById(R.id.tvNameCustomer);
        ivProfil = headerSlidingView.findViewById(R.id.ivProfil);
        btnMeteo = findViewById(R.id.linearMeteo);
        btnPistes = findViewById(R.id.linearPistes);
        btnRemontees = findViewById(R.id.linearRemontees);
        btnRoutes = findViewById(R.id.linearRoutes);
        countNotif = findViewById(R.id.countNotif);
        frameLayout = findViewById(R.id.frameLayout);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnTwitter = findViewById(R.id.btnTwitter);
        btnYoutube = findViewById(R.id.btnYoutube);
        btnInstagram = findViewById(R.id.btnInstagram);
        pistesOuvertes = findViewById(R.id.pistesO);
        pistesPrevues = findViewById(R.id.pistesP);
        remonteesOuvertes = findViewById(R.id.remonteesO);
        remonteesPrevues = findViewById(R.id.remonteesP);
        poTxt = findViewById(R.id.potxt);
        ppTxt = findViewById(R.id.pptxt);
        roTxt = findViewById(R.id.rotxt);
        rpTxt = findViewById(R.id.rptxt);
        btnAlerte = findViewById(R.id.btnAlerte);
    }

    /**
     * Re-applies localized labels to the drawer items, the logout button and the counter captions;
     * onResume calls it after setLanguage so they follow the current language.
     */
    private void setUi() {
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.itemProfil).setTitle(getString(R.string.action_profil));
        menu.findItem(R.id.itemMyVideos).setTitle(getString(R.string.action_my_videos));
        menu.findItem(R.id.itemSettings).setTitle(getString(R.string.action_settings));
        menu.findItem(R.id.itemHelp).setTitle(getString(R.string.action_help));

        btnDeconnection.setText(getString(R.string.button_deconnection));

        poTxt.setText(R.string.opened);
        ppTxt.setText(R.string.provided);

        roTxt.setText(R.string.opened);
        rpTxt.setText(R.string.provided);
    }

    /**
     * Reads the identity extras set by the launching screen; a missing extra leaves its field
     * null. The token is logged only as set or null, never its value.
     */
    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
        firebaseToken = getIntent().getStringExtra("FIREBASE_TOKEN");
        Log.d("HomeActivity", "uid : " + uid);
        Log.d("HomeActivity", "email : " + email);
        Log.d("HomeActivity", "partnerId : " + partnerId);
        Log.d("HomeActivity", "firstName : " + firstName);
        Log.d("HomeActivity", "lastName : " + lastName);
        Log.d("HomeActivity", "firebaseToken : " + (firebaseToken != null ? "[set]" : null));
    }

    /**
     * Installs the toolbar as action bar and a drawer toggle, then turns off the toggle's own
     * icon. The drawer is then driven by hamburgerIV and the close button in the header.
     */
    private void getNavigationMenu() {
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.d("HomeActivity", "onDrawerSlide : " + slideOffset);
                if (slideOffset == 0) {
                    AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(500);
                }
            }
        };

        drawer.addDrawerListener(toggle);
        // syncState matches the toggle to the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        toggle.setDrawerIndicatorEnabled(false);

        hamburgerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    /**
     * Copies the six identity fields onto a child intent under the same keys that getInfosIntent
     * reads.
     */
    private void setInfosIntent(Intent i) {
        i.putExtra("UID", uid);
        i.putExtra("EMAIL", email);
        i.putExtra("PARTNER_ID", partnerId);
        i.putExtra("FIRSTNAME", firstName);
        i.putExtra("LASTNAME", lastName);
        i.putExtra("FIREBASE_TOKEN", firebaseToken);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.itemProfil) {
            if (Utils.getConnectivityStatus(this)) {
                Intent i = new Intent(this, ProfilActivity.class);
                setInfosIntent(i);
                startActivity(i);
            } else {
                Utils.demandeInternetForService(this);
            }
        }
        if (id == R.id.itemMyVideos) {
            if (Utils.getConnectivityStatus(this)) {
                Intent i = new Intent(this, VideoPhotoMainActivity.class);
                setInfosIntent(i);
                startActivity(i);
            } else {
                Utils.demandeInternetForService(this);
            }
        }
        if (id == R.id.itemSettings) {
            Intent i = new Intent(this, com.obrinia.cauterets.activity.SettingsActivity.class);
            setInfosIntent(i);
            startActivity(i);
        }

        if (id == R.id.itemHelp) {
            Intent i = new Intent(this, MainTutoActivity.class);
            setInfosIntent(i);
            startActivity(i);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock taken in onCreate, then calls the app's stopServiceIfAppKilled helper.
        wakeLock.release();
        com.obrinia.cauterets.Utils.stopServiceIfAppKilled(this);
        Log.d("HomeActivity", "onDestroy");
    }

    private void launchRemontees() {
        Intent i = new Intent(this, RemonteesMainActivity.class);
        setInfosIntent(i);
        startActivity(i);
    }

    private void launchPistes() {
        Intent i = new Intent(this, PistesMainActivity.class);
        setInfosIntent(i);
        startActivity(i);
    }

    private void launchMeteo() {
        startActivity(new Intent(this, MeteoActivity.class));
    }

    /**
     * Builds the alert request for Constant.SITE_ID and sends it through ObriniaClient; the
     * GET_MESSAGE_ALERTE reply is handled in OnSocketCompleted.
     */
    private void getAlertes() {
        // permet de recupérer les alertes au près du serveur obrinia
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetAlerte(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Alerte", "message : " + message);
        ObriniaClient ystc = new ObriniaClient(this, getApplicationContext());
        ystc.execute(new String[]{message});
    }

    /**
     * Asks before logging out. On yes it saves the current language, clears every key in
     * Constant.PREF and writes the language back through an editor opened before the clear. It
     * then stops GPS_Service and replaces this activity with SplashScreenActivity.
     */
    public void confirmDeconnexion(Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.dialog_box_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences pref = getApplicationContext().getSharedPreferences(Constant.PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String lang = pref.getString(ConstantCore.LANGUAGE, "none");
                // The clear is applied before the language put is applied, so the language
                // survives while every other key, names and photo path included, is removed.
                pref.edit().clear().apply();
                editor.putString(ConstantCore.LANGUAGE, lang);
                editor.apply();
                Intent i = new Intent(HomeActivity.this, GPS_Service.class);
                stopService(i);
                Intent i2 = new Intent(HomeActivity.this, SplashScreenActivity.class);
                // finish comes before startActivity; the splash screen still starts, and this
                // activity leaves the back stack.
                finish();
                startActivity(i2);
            }
        });
        builder.setNegativeButton(R.string.dialog_box_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setMessage(R.string.dialog_box_deconnexion_texte).setTitle(R.string.dialog_box_deconnexion_titre);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-cancelable dialog explaining SkiMovie. Accepting enables it under the same conditions as
     * launchSkiMovie, rebuilding the pager before sending the activation. Both buttons count a
     * launch through notation.
     */
    public void openSkiMovieTutorialDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        //set view
        View dialogView = inflater.inflate(R.layout.sample_skimovie, null);
        builder.setView(dialogView);
        builder.setTitle(getResources().getString(R.string.titleDialogSkiMovieTuto));
        builder.setMessage(getResources().getString(R.string.txtDialogSkiMovieTuto));
        builder.setPositiveButton(getResources().getString(R.string.OkDialogSkiMovieTuto), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // positive button logic
                if (Utils.checkInternetAndGps(HomeActivity.this) && !GPS_Service.serviceMovieEnabled){
                    ConstantCore.SKIMOVIE_ENABLED = true;
                    GPS_Service.serviceMovieEnabled = ConstantCore.SKIMOVIE_ENABLED;
                    configureViewPager();
                    activeSkiMovie();
                }
                notation();
            }
        }).setNegativeButton(getResources().getString(R.string.NOkDialogSkiMovieTuto), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // negative button logic
                dialog.cancel();
                notation();
            }
        }).setCancelable(false);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the SkiMovie activation for partnerId and uid, with the current time formatted as
     * yyyy-MM-dd HH:mm:ss in the default locale; OnSocketCompleted rebuilds the pager on an
     * ACTIVESOUSCRIPTION reply.
     */
    private void activeSkiMovie() {
        String message = null;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            message = ObriniaHelpers.generateMessageActiveSkiMovie(partnerId, uid, ConstantCore.SITE_ID, ConstantCore.ARTICLE_ID, df.format(date),"SkiMovie", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("homeActivity", "message : " + message);
        ObriniaClient ystc = new ObriniaClient(this, context);
        ystc.execute(new String[]{message});
    }

    /**
     * Any new intent delivered to this running instance leads to the notification list, or to the
     * internet request when offline; the intent's own contents are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TEST", "on new intent");
        setNotifRedirection();
    }

    private void setNotifRedirection() {
        if (Utils.getConnectivityStatus(this)) {
            Intent i = new Intent(this, ListeNotificationsActivity.class);
            setInfosIntent(i);
            startActivity(i);
        } else {
            Utils.demandeInternetForService(this);
        }
    }

    /**
     * Shows the stored first and last name in the header, joined by a space, and loads the stored
     * photo path with Picasso when one is set. It also overwrites firstName and lastName, so later
     * intents carry the stored names; with none stored both become empty and the header shows a
     * lone space.
     */
    private void setUserInfosInDrawer() {
        firstName = mSharedPref.getString(Constant.FIRSTNAME, "");
        lastName = mSharedPref.getString(Constant.LASTNAME, "");
        String nom = firstName + " " + lastName;
        tvNameCustomer.setText(nom);

        try {
            String path = mSharedPref.getString(Constant.YST_PATH_IMAGE_PROFIL, "");
            if (!path.equals("")){
                Picasso.get().load(path).into(ivProfil);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks for the unread notification count for this user and token; the reply shows or hides the
     * badge.
     */
    private void getCountNotif() {
        // permet de recupérer le nombre de notification au près du serveur obrinia
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageCountNotif(Constant.APP_ID, uid, partnerId, firebaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ListeNotification", "message : " + message);
        ObriniaClient ystc = new ObriniaClient(this, getApplicationContext());
        ystc.execute(new String[]{message});
    }

    /**
     * Requests the home page counts for Constant.SITE_ID; the GET_INFO_HOME_PAGE reply fills the
     * four counter views.
     */
    private void getHome() {
        // permet de recupérer les infos de la page d'accueil au près du serveur obrinia
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageInfosHome(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ListeNotification", "message : " + message);
        ObriniaClient ystc = new ObriniaClient(this, getApplicationContext());
        ystc.execute(new String[]{message});

    }

    /**
     * Loads the stored profile photo path into the drawer avatar with Picasso. Only when that load
     * reports an error, or setting it up throws, is the profile requested from the server. Its
     * GET_INFO_ACCOUNT reply then sets the photo and the names from the server data.
     */
    private void getProfil() {
        Log.d("HomeActivity", "getProfil");
        try {
            String path = mSharedPref.getString(Constant.YST_PATH_IMAGE_PROFIL, "");
            if (path != null){
                Log.d("HomeActivity2", "image trouvé");
                Picasso.get().load(path).into(ivProfil, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("HomeActivity2", "image bien chargée");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("HomeActivity2", "image non chargée");
                        Log.d("HomeActivity2", "chargement image echoue");
                        String message = null;
                        try {
                            message = ObriniaHelpers.generateMessageGetProfil(partnerId, uid, Constant.APP_ID);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        Log.d("HomeActivity2", "message : " + message);
                        ObriniaClient ystc = new ObriniaClient(HomeActivity.this, getApplicationContext());
                        ystc.execute(new String[]{message});
                    }
                });
            }
        }
        catch(Exception e){
            Log.d("HomeActivity2", "chargement image echoue");
            String message2 = null;
            try {
                message2 = ObriniaHelpers.generateMessageGetProfil(partnerId, uid, Constant.APP_ID);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.d("HomeActivity2", "message : " + message2);
            ObriniaClient ystc2 = new ObriniaClient(this, getApplicationContext());
            ystc2.execute(new String[]{message2});
        }
    }

    /**
     * Handles every reply to requests sent with this activity as callback. The status comes from
     * Status, or else STATUS, and is false when neither key exists; a true status is matched on
     * Function, and unmatched Function values are ignored. A null response, a false status or a
     * JSON error each hide the still-empty counters and show the service_problem toast.
     */
    @Override
    public void OnSocketCompleted(String response) {
        if(response != null){
            try {

                JSONObject data = new JSONObject(response);
                Log.d("HomeActivity", "response : " + data.toString());
                boolean isOk = false;
                if (data.has("Status")) {
                    isOk = data.getBoolean("Status");
                    Log.d("HomeActivity", "status : " + isOk);
                } else {
                    if (data.has("STATUS")) {
                        isOk = data.getBoolean("STATUS");
                        Log.d("HomeActivity", "status : " + isOk);
                    }
                }

                if (isOk){
                    if (data.get("Function").equals("GET_COUNT_NEW_NOTIFICATION")) {
                        try {
                            // NOTIFICATION holds a JSON array as text, and the first entry's count
                            // is compared as a string. For example, "0" hides the badge, while "4"
                            // shows it with 4.
                            JSONArray  notifications = new JSONArray(data.getString("NOTIFICATION"));
                            String nombre = notifications.getJSONObject(0).getString("count");
                            if (!nombre.equals("0")){
                                frameLayout.setVisibility(View.VISIBLE);
                                countNotif.setText(nombre);
                            } else {
                                frameLayout.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (data.get("Function").equals("GET_INFO_HOME_PAGE")) {
                            try {
                                // "Aerial" values fill the remontees views and "Piste" values fill
                                // the pistes views. Each value gets a leading space so it sits
                                // apart from its label.
                                String ouvertAerial = " " + data.getString("Ouvert_Aerial");
                                String prevuAerial = " " + data.getString("Prevu_Aerial");
                                String ouvertPiste = " " + data.getString("Ouvert_Piste");
                                String prevuPiste = " " + data.getString("Prevu_Piste");
                                // The views are made visible before being filled, undoing any
                                // hiding that hidePistesRemontees did after an earlier failure.
                                pistesOuvertes.setVisibility(View.VISIBLE);
                                pistesPrevues.setVisibility(View.VISIBLE);
                                remonteesOuvertes.setVisibility(View.VISIBLE);
                                remonteesPrevues.setVisibility(View.VISIBLE);
                                pistesOuvertes.setText(ouvertPiste);
                                pistesPrevues.setText(prevuPiste);
                                remonteesOuvertes.setText(ouvertAerial);
                                remonteesPrevues.setText(prevuAerial);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (data.get("Function").equals("GET_INFO_ACCOUNT")) {
                                // INFORMATION holds nested arrays as text. Each item of the first
                                // inner array is read as a label and a value separated by a colon,
                                // so "Label : Value" yields Value after split and trim; item 0
                                // fills nom and item 1 fills prenom.
                                JSONArray  informationT = new JSONArray(data.getString("INFORMATION"));
                                imageJson = new JSONObject(data.getString("PHOTO"));
                                String FormatedImage = imageJson.getString("picture");
                                Bitmap bitmapPhoto;
                                // The text None means no photo, so a drawable named
                                // photo_de_profil is looked up by name instead; any other value is
                                // decoded as Base64 without line wrapping into a bitmap.
                                if (FormatedImage.equals("None")) {
                                    Resources resources = getBaseContext().getResources();
                                    String name         = "photo_de_profil";
                                    int    resourceId   = resources.getIdentifier(name, "drawable", getBaseContext().getPackageName());
                                    bitmapPhoto         = BitmapFactory.decodeResource(getBaseContext().getResources(), resourceId);
                                } else {
                                    byte[] decodedString = Base64.decode(FormatedImage, Base64.NO_WRAP);
                                    bitmapPhoto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                }
                                ivProfil.setImageBitmap(bitmapPhoto);
                                String ligneNom = informationT.getJSONArray(0).optString(0);
                                String nom = ligneNom.split(":")[1].trim();
                                String lignePrenom = informationT.getJSONArray(0).optString(1);
                                String prenom = lignePrenom.split(":")[1].trim();

                                String nomcomplet = prenom + " " + nom;
                                tvNameCustomer.setText(nomcomplet);

                                // Saves the names through the editor from the latest getPrefs,
                                // under the ConstantCore keys.
                                this.editor.putString(ConstantCore.FIRSTNAME, prenom);
                                this.editor.putString(ConstantCore.LASTNAME, nom);
                                this.editor.apply();
                            } else {
                                if (data.get("Function").equals("ACTIVESOUSCRIPTION")) {
                                    boolean status = data.getBoolean("STATUS");
                                    Log.d("HomeActivity", "activeSkiMovie : " + status );
                                    // Rebuilds the pager with a fresh adapter once the activation
                                    // reply arrives.
                                    configureViewPager();
                                } else {
                                    if (data.get("Function").equals("GET_MESSAGE_ALERTE")) {
                                        String alerte = data.getString("Alerte");
                                        // org.json's getString returns the text "null" for a JSON
                                        // null value, so that string means no alert is active. The
                                        // button stays hidden unless this reply brings an enabled one.
                                        btnAlerte.setVisibility(View.GONE);
                                        if (!alerte.equals("null")){
                                            Log.d("DEBUG", "ALERTE EN COURS");
                                            JSONObject jsonAlerte = new JSONObject(alerte);
                                            String message = jsonAlerte.getString("Message");
                                            String divers = jsonAlerte.getString("Divers");
                                            boolean isEnable = jsonAlerte.getBoolean("IsEnable");
                                            String dateModif = jsonAlerte.getString("Date");
                                            // Reformats the date from the EEE, dd MMM yyyy
                                            // HH:mm:ss pattern to dd/MM/yyyy HH:mm for
                                            // AlerteActivity.
                                            dateModif = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", dateModif);
                                            if (isEnable) {
                                                btnAlerte.setVisibility(View.VISIBLE);
                                                // A separate copy is needed because the anonymous
                                                // listener can only capture effectively final
                                                // locals, and dateModif was reassigned.
                                                String finalDateModif = dateModif;
                                                btnAlerte.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent i = new Intent(HomeActivity.this, AlerteActivity.class);
                                                        i.putExtra("MESSAGE", message);
                                                        i.putExtra("DIVERS", divers);
                                                        i.putExtra("DATE", finalDateModif);
                                                        startActivity(i);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    hidePistesRemontees();
                    Toast.makeText(this,  getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                hidePistesRemontees();
                Toast.makeText(this,  getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            hidePistesRemontees();
            Toast.makeText(this,  getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides only the counter views whose text is still empty, so values shown by an earlier
     * successful reply stay visible when a later request fails.
     */
    private void hidePistesRemontees() {
        if (pistesOuvertes.getText().length() == 0){
            pistesOuvertes.setVisibility(View.GONE);
        }
        if (pistesPrevues.getText().length() == 0){
            pistesPrevues.setVisibility(View.GONE);
        }
        if (remonteesOuvertes.getText().length() == 0){
            remonteesOuvertes.setVisibility(View.GONE);
        }
        if (remonteesPrevues.getText().length() == 0){
            remonteesPrevues.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before leaving. Yes calls the superclass onBackPressed directly, since calling this
     * class's override would just open the dialog again.
     */
    public void confirmCloseAppli(Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.dialog_box_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                HomeActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.dialog_box_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setMessage(R.string.dialog_box_exit_texte).setTitle("");
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setLanguage must run before setUi so the labels use the chosen language. getPrefs runs
        // after it, so setLanguage uses the editor from the previous getPrefs and then both fields
        // are renewed.
        setLanguage();
        getPrefs();
        // Copies the global SkiMovie flag into GPS_Service each time the screen returns.
        GPS_Service.serviceMovieEnabled = ConstantCore.SKIMOVIE_ENABLED;
        configureViewPager();
        // Each resume repeats the photo load and the count, home and alert requests, so the badge,
        // counters and alert button refresh on every return.
        getProfil();
        getCountNotif();
        getHome();
        getAlertes();
        setUi();
        }

    @Override
    public void onBackPressed() {
        // Back opens the exit confirmation instead of finishing at once.
        confirmCloseAppli(this);
    }

    private void tellFragments() {
        List<Fragment> fragList = getSupportFragmentManager().getFragments();

        for(Fragment fragment : fragList) {
        }
    }

}
