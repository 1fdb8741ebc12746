package org.daldevia.android.zebraprofi.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.daldevia.android.zebraprofi.R;

/**
 * Settings, network and text helpers. Creating a Helper stores the settings preferences for the
 * static calls, so a Helper must be created before the first static settings call.
 */
public class Helper {
    private static final String TAG = Helper.class.getSimpleName();

    /*settings keys of the rate popup*/
    private static final String RATE_APP = "rate_app";
    private static final String HAS_RATE = "has_rate";
    private static final String HAS_RATE_LATER = "has_rate_later";

    private static SharedPreferences settings;
    private Context context;

    public Helper(Context context) {
        this.context = context;
        settings = context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The licence stored under key ("p" or "p2"), or null when none is stored.
     */
    public static String getDriverCat(String key) {
        return settings.getString(key, null);
    }

    public static void saveDriverCat(String key, String driverCat) {
        settings.edit().putString(key, driverCat).commit();
    }

    /**
     * The content version stored under key ("p_time" or "p_time2"), or 0 when none is stored.
     */
    public static int getVersion(String key) {
        return settings.getInt(key, 0);
    }

    public static void saveVersion(String key, int version) {
        settings.edit().putInt(key, version).commit();
    }

    public static void saveIsFirstInstall() {
        settings.edit().putBoolean(Constants.IS_FIRST_INSTALL, true).commit();
    }

    /**
     * The number of the current open as ChooseApp reads it before counting it: 1 at the first.
     */
    public int getRateApp() {
        return settings.getInt(RATE_APP, 1);
    }

    public void saveRateApp(int count) {
        settings.edit().putInt(RATE_APP, count).commit();
    }

    public boolean hasRate() {
        return settings.getBoolean(HAS_RATE, false);
    }

    public boolean hasRateLater() {
        return settings.getBoolean(HAS_RATE_LATER, false);
    }

    /**
     * Asks the user to rate the app. Rate opens this package's store page and Later only closes
     * the dialog; each choice is remembered in the settings.
     */
    public static void showRatePopup(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        settings.edit().putBoolean(HAS_RATE, true).commit();
                        String packageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        settings.edit().putBoolean(HAS_RATE_LATER, true).commit();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * GETs url (http or https) and returns the response body on status 200. Any other status or
     * any error gives null.
     */
    public static InputStream retrieveStream(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                return connection.getInputStream();
            }
            Log.w(TAG, "Error " + statusCode + " for URL " + url);
            connection.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "Error for URL " + url, e);
        }
        return null;
    }

    /**
     * An exam number from 1 to max.
     */
    public static int generateRandomNumber(int max) {
        return new Random().nextInt(max) + 1;
    }

    /**
     * Drops the backslash that escapes a quote in stored text, so \" reads " and \' reads '. Null
     * stays null.
     */
    public String stripQuote(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\\"", "\"").replace("\\'", "'");
    }

    public static String getDate(long milliSeconds, String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(new Date(milliSeconds));
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
