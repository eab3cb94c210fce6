package com.obrinia.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Connectivity and GPS checks, the dialogs that ask for them, and date reformatting.
 */
public class Utils {

    /**
     * @return true when there is an active, connected network
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * @return true when the GPS provider is enabled
     */
    public static boolean checkGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean checkInternetAndGps(Context context) {
        return getConnectivityStatus(context) && checkGps(context);
    }

    /**
     * Ouvre l'écran des paramètres de localisation
     */
    public static void openGpsMenu(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Shows a dialog whose OK button opens the network settings.
     */
    public static void alertMessageWithConfirm(String title, String message, final Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * Tells the user that this service needs an internet connection.
     */
    public static void demandeInternetForService(Context context) {
        Toast.makeText(context, context.getString(R.string.internet_for_service), Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the user to switch GPS on; OK opens the location settings.
     */
    public static void demandeGps(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_title)
                .setMessage(R.string.gps_for_service)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Reformats a date. The server's stamps are English (RFC 1123), so the input is parsed in
     * Locale.ENGLISH; the output uses the default locale.
     *
     * @return the date in outputFormat, or inputDate unchanged when it does not parse
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        try {
            Date parsed = new SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(inputDate);
            return new SimpleDateFormat(outputFormat, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return inputDate;
        }
    }
}
