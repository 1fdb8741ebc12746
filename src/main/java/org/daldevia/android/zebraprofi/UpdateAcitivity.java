/*
 * Downloads update data for the licence categories the user holds and applies it to the local
 * SQLite database. onCreate enables the update button only when Helper reports a stored category
 * under "p" or "p2". If Helper reports a connection, a click starts UpdateDataTask with those
 * keys. For each key in turn, the task fetches JSON from a path built from the key, the stored
 * version and the licence type, parses it with Gson into InstallData, runs its SQL statements
 * inside one transaction, and stores the category and new version. onPostExecute then either
 * disables the button or shows an error toast.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class UpdateAcitivity extends Activity implements View.OnClickListener {

	private Helper hlp;
	private Button pBtn;
	boolean isLicenseProfi;
	boolean isLicenseProfi2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		hlp = new Helper(this);
		isLicenseProfi = Helper.getDriverCat("p") != null;
		isLicenseProfi2 = Helper.getDriverCat("p2") != null;
		pBtn = (Button) findViewById(R.id.updateP);

		// With neither category stored there is nothing to update, so the button stays disabled.
		pBtn.setEnabled(isLicenseProfi || isLicenseProfi2);

		pBtn.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.backBtn:
			Intent intent = new Intent(this, MainActivity.class);
			// Clearing the task leaves MainActivity as the only activity, so back does not return
			// here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		case R.id.updateP:
			if (hlp.isConnected()) {
				// With one licence only that key is sent; with both, "p" and then "p2" run in one
				// task. When offline, a click does nothing.
				if (!isLicenseProfi || !isLicenseProfi2) {
					if (isLicenseProfi2) {
						new UpdateDataTask(this)
								.execute("p2");
					} else if (isLicenseProfi) {
						new UpdateDataTask(this)
								.execute("p");
					}
				} else {
					new UpdateDataTask(this).execute("p",
							"p2");
				}
			}

			break;
		}

	}
	
	class UpdateDataTask extends AsyncTask<String, Void, Integer> implements
	DialogInterface.OnDismissListener {

		private SQLDataSource db;
		private ProgressDialog progressDialog;
		private Context context;
		private int version;
		private String driverCat;
		private String key;
		private String keyTime;

		public UpdateDataTask(Context context) {
			this.context = context;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// cancel(true) also interrupts the worker; after that onPostExecute is skipped and
			// onCancelled closes the dialog.
			this.cancel(true);
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(context, "", context.getString(R.string.update_sync), true);

		}

		@Override
		protected Integer doInBackground(String... params) {
			// Result code: 0 means a fetch failed, -1 means every key was applied, and a positive
			// value is the string resource id of an error message.
			int isOk = 0;
			for (String p : params) {
				driverCat = p;
				// Any key other than "p" maps to the "p2" key, the "p_time2" version key and
				// licence type 2.
				key = driverCat.equals("p") ? "p"
						: "p2";
				keyTime = driverCat.equals("p") ? "p_time"
						: "p_time2";

				int licenseType = driverCat.equals("p") ? 1
						: 2;
				int updateTime = Helper.getVersion(keyTime);
				// With key "p" and stored version 7 the path ends in /p/7/1; a stored version of 0
				// leaves that segment out, so it ends in /p/1.
				String path = "http://updates.example/android/update/" + p;
				if (updateTime != 0) {
					path += "/" + updateTime;
				}
				path += "/" + licenseType;
				InputStream is = Helper.retrieveStream(path);
				// A failed fetch returns 0 at once, so earlier results are dropped and any
				// remaining keys are skipped.
				if (is == null) {
					return 0;
				}
				InputStreamReader isr = new InputStreamReader(is);
				Gson gson = new Gson();
				db = new SQLDataSource(context);
				db.open();
				try {

					InstallData data = gson.fromJson(isr, InstallData.class);
					// An empty answer parses to null; it is a parse error like a malformed one.
					if (data == null) {
						throw new JsonSyntaxException("empty answer");
					}

					this.version = data.version;
					if (data.data != null) {
						// The success mark is reached only when every execSQL returns; if one
						// throws, endTransaction runs without it.
						db.beginTransaction();

						try {
							for (String query : data.data) {
								db.execSQL(query);
							}
							db.setTransactionSuccessfull();
						} finally {

							db.endTransaction();
							db.close();
						}
					}

					// Category and version are saved even when the answer carried no statements.
					Helper.saveDriverCat(key, driverCat);
					Helper.saveVersion(keyTime, version);
					// An earlier licence's error stays, so that it is shown.
					isOk = isOk > 0 ? isOk : -1;
				} catch (JsonSyntaxException e) {
					// A parse failure stores the message id, and later keys cannot change it back
					// to -1.
					isOk = R.string.error_parse_notification;
				} catch (JsonIOException ex) {
					isOk = R.string.error_parse_notification;
				} finally {
					db.close();
					try {
						isr.close();
					} catch (IOException e) {
					}
				}
			}
			return isOk;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();
			// driverCat holds the last key processed, and the contains check is true for both
			// keys, so any full success disables the button.
			if (result == -1
					&& (driverCat.contains("p") || driverCat.contains("p2"))) {
				pBtn.setEnabled(false);
			} else if (result > 0) {
				// result is a string resource id, so makeText looks up the message text itself.
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}

		}
	}


}
