/*
 * Registers the app by taking a 10-character code, checking its length and first character
 * locally, then asking a server to validate it together with the device's Android ID and the app
 * id. The server's JSON reply is mapped to ResultData, and CheckCode.onPostExecute decides what
 * follows. On success it starts InstallDataTask with the code's first character. On failure it
 * shows a used-code popup or a wrong-code popup, plus an optional prompt to open or install
 * another app named in the reply. Each popup method builds a new AlertDialog.Builder and stores it
 * in the shared dialogWrongCode field, replacing the previous one.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.daldevia.android.zebraprofi.dialog.FullScreen;
import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.ResultData;

public class RegisterCode extends Activity {

	private static final String TAG = RegisterCode.class.getSimpleName();
	/**
	 * Exact length the raw input must have before any other check. Spaces count toward it here,
	 * even though they are stripped before the server request.
	 */
	private static final int CODE_LENGHT = 10;

	/**
	 * Defaults to 1 and is replaced by the "app_id" extra when present. It selects the help page
	 * (2 gives register2.html), forms the last segment of the validation URL, and is passed on to
	 * InstallDataTask.
	 */
	private int appId = 1;
	private Context context;
	private EditText code;
	private Button regBtn;
	private ImageView helpBtn;
	private EditText emailText;
	private EditText codeText;
	/**
	 * Shared builder, reassigned by each of the three popup methods, so it always refers to the
	 * most recently built popup.
	 */
	private AlertDialog.Builder dialogWrongCode;
	private Helper hlp;

	/**
	 * These eight one-character constants are the only first characters checkCode accepts; no
	 * other position of the code is checked locally.
	 */
	private static final String PROFI = "p";
	private static final String PROFI2 = "v";
	private static final String COURSE_TANK = "z";
	private static final String COURSE_C = "d";
	private static final String COURSE_D = "c";
	private static final String COURSE_MAIN = "b";
	private static final String COURSE_CLASS_7 = "7";
	private static final String COURSE_CLASS_1 = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_key);

		if (getIntent().hasExtra("app_id")) {
			this.appId = getIntent().getExtras().getInt("app_id");
		}

		context = this;
		hlp = new Helper(this);

		/*********************** Button section **********************************************/
		final Button codeZebra = (Button) findViewById(R.id.codeZebra);
		codeZebra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCodeZebra();
			}
		});

		helpBtn = (ImageView) findViewById(R.id.helpBtn);
		helpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "register.html";

				if (appId == 2) {
					url = "register2.html";
				}

				FullScreen fs = new FullScreen(RegisterCode.this, url);
				fs.show();
			}
		});

		code = (EditText) findViewById(R.id.code);

		regBtn = (Button) findViewById(R.id.regBtn);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The length test runs first, so checkCode's charAt(0) is never reached with an
				// empty string. For example, "b123456789" passes both local checks, while
				// "x123456789" fails the prefix check.
				if (code.getText().length() != CODE_LENGHT) {
					code.setError(getString(R.string.error_code_lenght));
					showErrorCodePopup(true);

				} else if (checkCode(code.getText().toString())) {
					// checkCode returns true for a rejected code, so this branch is the local
					// rejection path and no request is sent.
					code.setError(getString(R.string.error_code_wrong));
					showErrorCodePopup(false);
				} else {

                    // The server is contacted only when Helper reports a connection; otherwise
                    // only a toast is shown and the code stays in the field.
                    if (hlp.isConnected()) {
					new CheckCode().execute(code.getText().toString());
                    } else {
                        Toast.makeText(RegisterCode.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                    }

				}
			}
		}); 
	}

	/**
	 * Because fw holds exactly one character, each contains call amounts to an equality test. The
	 * match is case-sensitive, so "B123456789" is reported wrong. Returns true when the code
	 * should be rejected.
	 */
	private boolean checkCode(String cod) {
		boolean wrongCode = false;
		String fw = Character.toString(cod.charAt(0));
		if (!(fw.contains(COURSE_MAIN) || fw.contains(COURSE_TANK)  || fw.contains(PROFI)  || fw.contains(PROFI2)  || fw.contains(COURSE_CLASS_1)  || fw.contains(COURSE_CLASS_7)  || fw.contains(COURSE_D)  || fw.contains(COURSE_C)  )) {
			wrongCode = true;
		}
		return wrongCode;
	}

	/**
	 * Sends the task to the background before finishing, so the user is not returned to an earlier
	 * screen of this task.
	 */
	public void closeActivity() {
		moveTaskToBack(true);
		finish();
	}

	/**
	 * Shows the show_code_zebra layout in a dialog whose only button closes it.
	 */
	private void showCodeZebra() {

		LayoutInflater inflater = getLayoutInflater();
		View dialView = inflater.inflate(R.layout.show_code_zebra, null);

		dialogWrongCode = new AlertDialog.Builder(context);
		dialogWrongCode.setIcon(android.R.drawable.ic_dialog_alert);
		dialogWrongCode.setTitle(R.string.code_zebra);
		dialogWrongCode.setView(dialView);
		dialogWrongCode.setNeutralButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialogWrongCode.show();
	}

	/**
	 * Expects the date already formatted as day.month.year by onPostExecute and inserts it into
	 * the first line of the used-code message.
	 */
	private void showUsedCodePopup(String date) {

		LayoutInflater inflater = getLayoutInflater();
		View dialView = inflater.inflate(R.layout.error_used_code, null);
		TextView line1 = (TextView) dialView.findViewById(R.id.line1);
		line1.setText(getString(R.string.error_used_code_line1, date));

		dialogWrongCode = new AlertDialog.Builder(context);
		dialogWrongCode.setIcon(android.R.drawable.ic_dialog_alert);
		dialogWrongCode.setTitle(R.string.error_used_code_wrong);
		dialogWrongCode.setView(dialView);
		dialogWrongCode.setNeutralButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialogWrongCode.show();

	}

	/**
	 * lenght chooses the explanation: true shows line4 and hides line1 for a wrong length, false
	 * does the reverse for a wrong code. The entered code is copied into an editable field, so the
	 * user can correct it before emailing it.
	 */
	private void showErrorCodePopup(boolean lenght) {

		LayoutInflater inflater = getLayoutInflater();
		View dialView = inflater.inflate(R.layout.error_code, null);

		codeText = (EditText) dialView.findViewById(R.id.codeText);
		codeText.setText(code.getEditableText().toString());

		LinearLayout lin1 = (LinearLayout) dialView.findViewById(R.id.line1);
		LinearLayout lin4 = (LinearLayout) dialView.findViewById(R.id.line4);
		lin1.setVisibility(lenght ? View.GONE : View.VISIBLE);
		lin4.setVisibility(lenght ? View.VISIBLE : View.GONE);

		Button sendBtn = (Button) dialView.findViewById(R.id.sendBtn);
		// The listener reads codeText when clicked, so the email carries any edits made in the
		// popup rather than the original input.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmailWrongCode(dialogWrongCode, codeText
						.getEditableText().toString());
			}
		});

		dialogWrongCode = new AlertDialog.Builder(context);
		dialogWrongCode.setIcon(android.R.drawable.ic_dialog_alert);
		dialogWrongCode.setTitle(R.string.error_code_wrong);
		dialogWrongCode.setView(dialView);
		dialogWrongCode.setNeutralButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialogWrongCode.show();

	}

	/**
	 * 
	 * @param adb
	 * @param code
	 */
	private void sendEmailWrongCode(AlertDialog.Builder adb, String code) {
		// Opens a chooser so the user can pick a mail app. The recipient comes from the
		// recipient_email resource, and the body holds the code text.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.recipient_email) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject_wrong_code));
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Code: " + code);
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Send Email"));
	}

	/**
	 * Performs the server validation off the UI thread while a progress dialog is shown. Because
	 * the task is the dialog's dismiss listener, closing the dialog cancels the task.
	 */
	class CheckCode extends AsyncTask<String, Void, ResultData> implements
			DialogInterface.OnDismissListener {

		private ProgressDialog progressDialog;
		private String insertCode;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(RegisterCode.this, "",
					getString(R.string.validate_code), true);
			// Making the dialog cancelable lets the back key dismiss it, which reaches onDismiss
			// and cancels the request.
			progressDialog.setCancelable(true);
			progressDialog.setOnDismissListener(this);
		}

		// Если 'зачеркне' прозореца на зареждане.
		@Override
		public void onDismiss(DialogInterface dialog) {
			this.cancel(true);
		}

		@Override
		protected void onCancelled() {
			// After cancellation this runs instead of onPostExecute, so a cancelled check never
			// shows popups or starts an installation.
			progressDialog.dismiss();
		}

		@Override
		protected ResultData doInBackground(String... strings) {

			// Stores the space-free code for onPostExecute, which reads its first character to
			// choose the installation.
			insertCode = strings[0].replace(" ", ""); // Remove spaces...

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The Android ID, trimmed, is sent to the server as the device part of the path.
			String deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			try {
				// The path is the URL-encoded code, then the device id, then appId. For example,
				// code "b123456789" with appId 1 ends in "/checkCode/b123456789/<device id>/1".
				InputStream is = Helper
						.retrieveStream("https://app-server.example/android/checkCode/"
								+ URLEncoder.encode(insertCode, "UTF-8")
								+ "/"
								+ deviceId.trim() + "/" + appId);

				// A null stream ends with a null result, which onPostExecute only logs.
				if (is == null) {
					return null;
				}

				Reader reader = null;
				reader = new InputStreamReader(is);
				Gson gson = new Gson();

				// A JSON syntax or I/O error is caught below and also yields null.
				return gson.fromJson(reader, ResultData.class);
			} catch (JsonSyntaxException e) {
                Log.d(TAG, "Json Syntax error");
                return null;
			} catch (JsonIOException e) {
                Log.d(TAG, "Json I/O error");
                return null;
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResultData result) {
			// The dialog is dismissed before the result is handled. The resulting onDismiss call
			// tries to cancel a task that has already finished.
			progressDialog.dismiss();
			// A null result throws NullPointerException at result.error. The outer catch only logs
			// it, so on network or parse failure the user just sees the progress dialog close.
			try {
				if (!result.error) {
					// The first character is the course letter already accepted by checkCode and
					// tells InstallDataTask what to install for this appId.
					new InstallDataTask(context, appId).execute(Character.toString(insertCode.charAt(0)));
				} else {

					// Show wrong code box.
					if (!result.version.isEmpty()) {

						// On error, a non-empty version is read as the time the code was
						// previously used, in "yyyy-MM-dd HH:mm:ss" form. It is shown back as
						// day.month.year.
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date;
						try {
							date = df.parse(result.version);

							code.setError(context
									.getString(R.string.error_used_code));
							DateFormat formatter = new SimpleDateFormat(
									"dd.MM.yyyy");
							String strDate = formatter.format(date);
							showUsedCodePopup(strDate);

						} catch (ParseException e) {
							// A non-empty version that fails to parse is treated like an ordinary
							// wrong code.
							code.setError(context
									.getString(R.string.error_code_wrong));
							showErrorCodePopup(false);
						}
					} else {
						code.setError(context
								.getString(R.string.error_code_wrong));
						showErrorCodePopup(false);
					}

					// Show dialog for other application. For this application the code is wrong, but it may be
					// valid for another application; offer to open it or download it from the store.
					try {
						// A non-null value is read as the package name of another app the code may
						// belong to. This prompt is added on top of the error popup already shown.
						if (result.code_other_application != null) {
							final String link = result.code_other_application;

							AlertDialog.Builder adb = new AlertDialog.Builder(context);
							adb.setIcon(android.R.drawable.ic_dialog_info);
							adb.setMessage(context.getString(R.string.code_other_application_message))
									.setNeutralButton(R.string.download, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											// If the package is installed, its launch intent is
											// started; otherwise the store page is opened.
											if (isPackageInstalled(link, context)) {
												Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(link);
												startActivity(LaunchIntent);
											} else {
												Uri uri = Uri.parse("market://details?id=" + link);
												Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
												try {
													startActivity(goToMarket);
												} catch (ActivityNotFoundException e) {
													// When no app handles the market scheme, the same
													// package page is opened over https in a browser.
													startActivity(new Intent(
															Intent.ACTION_VIEW,
															Uri.parse("https://play.google.com/store/apps/details?id="
																	+ link)));
												}
											}
										}
									});
							adb.show();
						}
					} catch (NullPointerException e) {
						Log.e(TAG, "Не е намерен параметър: ResultData.code_other_application");
					}
				}
			} catch (NullPointerException e) {
				// Logs the error flag, or null when no result arrived.
				Log.w(TAG, "error:" + (result != null ? result.error : null));
			}
		}
	}
	
	/**
	 * Reports whether a package is installed by asking for its info; getPackageInfo throws
	 * NameNotFoundException when it is absent, which maps to false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
}
