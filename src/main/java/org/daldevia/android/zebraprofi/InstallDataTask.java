/*
 * Downloads a question-data package for one app variant and applies it to the local database while
 * a progress dialog is shown. onPreExecute opens the dialog. doInBackground fetches JSON for the
 * driver category and the stored version, runs every SQL statement in one transaction and returns
 * a status code. onPostExecute turns that code into a success dialog, silence or a toast. The
 * preference keys, category and version are set on the background thread and read in
 * onPostExecute, which persists them only on success.
 */
package org.daldevia.android.zebraprofi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.InstallData;

public class InstallDataTask extends AsyncTask<String, Void, Integer>
        implements DialogInterface.OnDismissListener {
    private Context context;
    private SQLDataSource db;
    /**
     * Version number from the server answer, set only when the answer carries statements; saved
     * under keyTime after success.
     */
    private int version;
    private ProgressDialog progressDialog;
    private int appId;
    private Helper hlp;
    /**
     * Preference keys picked by appId in doInBackground: appId 2 gives "p2"/"p_time2", any other
     * value gives "p"/"p_time".
     */
    private String key;
    private String keyTime;
    private String driverCat;

    public InstallDataTask(final Context context, final int appId) {
        this.context = context;
        this.appId = appId;
        this.hlp = new Helper(context);
    }

    /**
     * Cancels the background work when a dialog this listener is attached to is dismissed.
     */
    @Override
    public void onDismiss(final DialogInterface arg0) {
        cancel(true);
    }

    /**
     * After cancel, AsyncTask calls this on the UI thread instead of onPostExecute, so the
     * progress dialog must be closed here too.
     */
    protected void onCancelled() {
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.download_sync),
                true);
    }

    @Override
    protected Integer doInBackground(final String... params) {
        driverCat = params[0];
        key = (appId == 2) ? "p2" : "p";
        keyTime = (appId == 2) ? "p_time2" : "p_time";
        // The stored version goes into the request path: category "B", version 3 and appId 2 give
        // the segments B/3/2.
        int v = Helper.getVersion(keyTime);
        final InputStream isr = Helper.retrieveStream("http://quiz-server.example/android/install/"
                + params[0] + "/" + v + "/" + appId);
        // 0 makes onPostExecute close the dialog without any message.
        if (isr == null) {
            return 0;
        }
        final InputStreamReader in = new InputStreamReader(isr);
        final Gson gson = new Gson();
        db = new SQLDataSource(context);
        db.open();
        try {
            final InstallData data = gson.fromJson(in, InstallData.class);
            // An empty answer parses to null; it is a parse error like a malformed one.
            if (data == null) {
                throw new JsonSyntaxException("empty answer");
            }
            if (data.data != null) {
                version = data.version;

                // If any execSQL throws, setTransactionSuccessfull is skipped, so endTransaction
                // runs without the success mark.
                db.beginTransaction();
                try {
                    for (final String sql : data.data) {
                        db.execSQL(sql);
                    }
                    db.setTransactionSuccessfull();
                } finally {
                    db.endTransaction();
                    db.close();
                }

            }
            // Reached after any successful parse, even when data.data is null and nothing was
            // executed.
            return -1;

        } catch (final JsonSyntaxException e) {
            Log.w("INSTALL", "JsonSyntaxEx");
        } catch (final JsonIOException e) {
            Log.w("INSTALL", "JsonIOEx");
        } finally {
            // Runs on every exit path, including the return of -1, so the database and reader are
            // closed either way.
            db.close();
            try {
                in.close();
            } catch (final IOException e) {
                Log.w("INSTALL", "IOException");
            }
        }
        // Reached only after one of the two Json exceptions was caught.
        return R.string.error_parse_notification;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        progressDialog.dismiss();
        if (result == -1) {
            // The category and version are saved only here, so a failed install leaves the
            // previous values in place.
            Helper.saveDriverCat(key, driverCat);
            Helper.saveVersion(keyTime, version);
            Helper.saveIsFirstInstall();
            final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.install_success_titie);
            builder.setMessage(R.string.install_success_content)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.continue_btn),
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                    final Intent nextScreen = new Intent(
                                            context, CategoryActivity.class);
                                    nextScreen.putExtra("app_id", appId);
                                    // NEW_TASK lets this start from a context that may not be an
                                    // Activity; CLEAR_TOP removes screens above an existing
                                    // CategoryActivity.
                                    nextScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(nextScreen);
                                }

                            });
            final AlertDialog alert = builder.create();
            alert.show();

        } else if (result == 0) {
        } else {
            // Here result is a string resource id, so makeText looks up its text.
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

}
