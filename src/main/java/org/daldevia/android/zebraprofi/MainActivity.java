/*
 * Start screen that leads to ChooseApp and, on each resume, asks the server for newer question
 * data for the app variants that have a stored category. Installed state comes from Helper
 * preferences "p"/"p2" for the category and "p_time"/"p_time2" for the version, the keys
 * InstallDataTask writes. CheckUpdate fetches both server versions in the background. Its
 * onPostExecute posts a notification leading to UpdateAcitivity when a version is newer for a
 * variant whose category is set. Back sends the task to the background instead of finishing this
 * activity.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.UpdateData;

public class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getName();
    private Context context;
    private Helper hlp;
    /**
     * Set in checkForUpdate and read later in CheckUpdate.onPostExecute, so they reflect the state
     * at the last resume.
     */
    private boolean isLicenseProfi;
    private boolean isLicenseProfi2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        final Button testButton = (Button) findViewById(R.id.enterBtn);
        testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                startActivity(new Intent(MainActivity.this, ChooseApp.class));
            }
        });
        this.hlp = new Helper(this);

    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume means a return from another screen triggers a fresh check.
        checkForUpdate();
    }

    private void checkForUpdate() {
        final String driverCat = Helper.getDriverCat("p");
        isLicenseProfi = (driverCat != null);
        isLicenseProfi2 = Helper.getDriverCat("p2") != null;
        final int time = Helper.getVersion("p_time");
        final int time2 = Helper.getVersion("p_time2");
        // App code sent to the server: 1 for only the first variant, 2 for only the second, 3 for
        // both, and 1 also when neither category is set.
        int app = 1;
        if (isLicenseProfi && isLicenseProfi2) {
            app = 3;
        } else if (isLicenseProfi2) {
            app = 2;
        } else if (isLicenseProfi) {
            app = 1;
        }
        // Connectivity is checked here before a task is started and again in doInBackground.
        if (!hlp.isConnected()) {
            return;
        }
        // No request is made when both stored versions are 0.
        if ((time == 0) && (time2 == 0)) {
            return;
        }
        new CheckUpdate(app).execute();
    }

    class CheckUpdate extends AsyncTask<Void, Void, Integer> {
        private int app = 1;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step completes.
         */
        private int version2 = 0;

        public CheckUpdate(final int app) {
            this.app = app;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(final Void... params) {
            // Stays 0 on any failure; a 0 result is never greater than a stored version of 0 or
            // more, so no notification follows.
            int version = 0;
            if (!hlp.isConnected()) {
                return version;
            }
            // The device's ANDROID_ID is trimmed and placed in the request path before the app
            // code, e.g. <id>/3.
            final String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                final InputStream isr = Helper.retrieveStream("http://quiz-server.example/android/checkUpdate/"
                        + imei.trim() + "/" + app);
                if (isr == null) {
                    return version;
                }
                final InputStreamReader in = new InputStreamReader(isr);
                final Gson gson = new Gson();
                final UpdateData data = gson.fromJson(in, UpdateData.class);
                // An empty answer parses to null; it is a parse error like a malformed one.
                if (data == null) {
                    throw new JsonSyntaxException("empty answer");
                }
                version = data.version;
                version2 = data.version2;
            } catch (final JsonSyntaxException e) {
                Log.d(TAG, "Json Syntax error");
            } catch (final JsonIOException e) {
                Log.d(TAG, "Json I/O error");
            }
            return version;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Each server version counts only for its own licensed variant: stored p_time 5,
            // server version 6 and isLicenseProfi true give a notification, whatever version2 is.
            if (((result > Helper.getVersion("p_time") && isLicenseProfi)) || ((version2 > Helper.getVersion("p_time2") && isLicenseProfi2))) {
                showUpdateNotify();
            }
        }
    }

    /**
     * Tapping the notification opens UpdateAcitivity with its declared parent stack behind it and
     * removes the notification (auto-cancel). The fixed id 0 and FLAG_UPDATE_CURRENT make repeated
     * checks replace one notification instead of adding more.
     */
    private void showUpdateNotify() {
        final Intent resultIntent = new Intent(this, UpdateAcitivity.class);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.exist_update));
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(UpdateAcitivity.class);
        stackBuilder.addNextIntent(resultIntent);
        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }

}
