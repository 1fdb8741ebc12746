/*
 * Lets the user fill in a new checklist record, or edit a stored one, with route, pps,
 * registration number, date, time and check rows that are each marked operational or inefficient.
 * onCreate wires the views and starts LoadChecklist. On a worker thread it reads either the record
 * named by the MY_CHECKLIST_ID extra or the default rows, plus the autocomplete values. On the UI
 * thread it then fills the fields and calls setChecklistLayouts, which builds one view per row.
 * The toggles write straight into the shared lists entries, so saveMyChecklist checks the text
 * fields and hands those same objects to SaveMyChecklsitTask, which inserts or updates the record
 * and then closes the activity.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.Checklist;
import org.daldevia.android.zebraprofi.model.ChecklistAutocomplete;
import org.daldevia.android.zebraprofi.model.MyCheckList;

public class StoreMyChecklistActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key: a nonzero long selects a stored record for editing, and a missing extra
	 * means a new record.
	 */
	public final static String MY_CHECKLIST_ID = "my_checklist_id";
	private AutoCompleteTextView routeFrom;
	private AutoCompleteTextView routeTo;
	private AutoCompleteTextView pps;
	private AutoCompleteTextView regNumber;
	private LinearLayout checklistView;
	private TextView dateField;
	private TextView timeField;
	/**
	 * Rows that are both drawn and saved; LoadChecklist sets them on a worker thread, and they
	 * stay null until then, so setChecklistLayouts draws nothing before loading ends.
	 */
	private List<Checklist> lists;
	/**
	 * Set only when editing; onPostExecute uses a non-null value to decide whether stored values
	 * overwrite the defaults in the fields.
	 */
	private MyCheckList mcl;
	private ScrollView sv;
	/**
	 * Starts at the moment the screen opens; when editing, LoadChecklist moves it to the stored
	 * creation time.
	 */
	private final Calendar c = Calendar.getInstance();
	/**
	 * 0 means a new record; any other value is both the record loaded and the id updated on save.
	 */
	private long myChecklistId = 0;

	private SQLDataSource db;
	private LayoutInflater mInflater;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Picker state: seeded from c, changed by the two picker listeners, used to reopen each dialog
	 * at the last choice, and used as the fallback when saveMyChecklist cannot parse the fields.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	// the listerner for the Date picker field
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Month is zero-based, as Calendar uses it, so the picker's March arrives as 2 and is
			// passed back unchanged when the dialog reopens.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			Calendar cal = Calendar.getInstance();
			// Only the date part is formatted, so the time of day left in cal does not matter; day
			// 5 with month 2 shows as 05.03 followed by the year.
			cal.set(selectedYear, selectedMonth, selectedDay);
			dateField.setText(dateFormat.format(cal.getTime()));
		}
	};

	// time picker listerner
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// when dialog box is closed, below method will be called.
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMin) {
			hour = selectedHour;
			minute = selectedMin;
			Calendar cal = Calendar.getInstance();
			// Only hour and minute are set and formatted as HH:mm, so hour 9 and minute 5 show as
			// "09:05".
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			timeField.setText(timeFormat.format(cal.getTime()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_my_checklist);
		db = new SQLDataSource(this);

		mInflater = LayoutInflater.from(this);

		ImageView addCheckList = (ImageView) findViewById(R.id.addNewChecklist);
		Button saveBtn = (Button) findViewById(R.id.saveButton);
		addCheckList.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		sv = (ScrollView) findViewById(R.id.scrollView);
		// A touch on the scroll area pulls focus off the text field being edited; returning false
		// still lets the scroll view handle the scroll.
		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {

				v.requestFocusFromTouch();
				return false;
			}
		});
		routeFrom = (AutoCompleteTextView) findViewById(R.id.routeValueFrom);
		routeTo = (AutoCompleteTextView) findViewById(R.id.routeValueTo);

		pps = (AutoCompleteTextView) findViewById(R.id.pps);

		regNumber = (AutoCompleteTextView) findViewById(R.id.registrationenNumber);

		dateField = (TextView) findViewById(R.id.dateField);

		timeField = (TextView) findViewById(R.id.timeField);

		// Without the extra the id stays 0, which selects the new-record path in both
		// LoadChecklist and saveMyChecklist.
		myChecklistId = getIntent().hasExtra(MY_CHECKLIST_ID) ? getIntent()
				.getExtras().getLong(MY_CHECKLIST_ID) : 0;

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// set the formated time to the edit text below the picker
		dateField.setText(Helper.getDate(c.getTimeInMillis(), "dd.MM.yyyy"));
		// TYPE_NULL keeps the soft keyboard away, so this field changes only through the date
		// picker opened by its click listener.
		dateField.setInputType(InputType.TYPE_NULL);
		dateField.requestFocus();

		// set the formated time to the edit text below the picker
		timeField.setText(Helper.getDate(c.getTimeInMillis(), "HH:mm"));
		timeField.setInputType(InputType.TYPE_NULL);
		timeField.requestFocus();

		checklistView = (LinearLayout) findViewById(R.id.checklist);
		// Runs asynchronously; until its onPostExecute runs, the checklist area is empty and the
		// fields show the current date and time.
		new LoadChecklist(this).execute();

		dateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new DatePickerDialog(new ContextThemeWrapper(
								StoreMyChecklistActivity.this,
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
								datePickerListener, year, month, day).show();
			}
		});

		timeField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The false argument asks for a 12-hour dial, while the field itself shows 24-hour
				// HH:mm text.
				new TimePickerDialog(new ContextThemeWrapper(
								StoreMyChecklistActivity.this,
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
								timePickerListener, hour, minute, false).show();
			}
		});

	}

	@Override
	public void onClick(View arg) {

		// The add icon and the save button both run the same checks and save.
		switch (arg.getId()) {
		case R.id.addNewChecklist:

			saveMyChecklist();
			break;
		case R.id.saveButton:
			saveMyChecklist();
			break;
		}

	}

	/**
	 * Draw checklist in the loyout
	 * */
	private void setChecklistLayouts() {
		// Rebuilds the whole list each time, so it can be called again after any label flag
		// changes.
		if (lists != null) {
			checklistView.removeAllViews();
			View v;
			RelativeLayout li;
			TextView labelValue;
			TextView name;
			CheckBox labelCb;
			// Carries the flag of the most recent label down to the rows after it, so a checked
			// label hides its rows until the next label.
			boolean disabled = false;
			for (final Checklist chl : lists) {

				if (chl.isLabel()) {
					disabled = chl.isDisableLabel();
				}

				if (chl.isLabel()) {
					v = mInflater.inflate(R.layout.checklist_label_row, null);
					li = (RelativeLayout) v
							.findViewById(R.id.checkListLabelLayout);
					labelValue = (TextView) v.findViewById(R.id.checklistLabel);
					labelCb = (CheckBox) v.findViewById(R.id.disableLabel);
					labelCb.setChecked(chl.isDisableLabel());
					labelCb.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View laV) {
							CheckBox cb = (CheckBox) laV;

							// The flag is stored on the shared row object, and the list is redrawn
							// because the visibility of every row after this label depends on it.
							chl.setDisableLabel(cb.isChecked());
							setChecklistLayouts();

						}
					});
					labelValue.setText(chl.getName());
					// add view in the layout
					checklistView.addView(li);
				} else {

					v = mInflater.inflate(R.layout.checklist_row, null);
					// GONE also removes the row's space, so hidden groups collapse.
					v.setVisibility(disabled ? View.GONE : View.VISIBLE);
					name = (TextView) v.findViewById(R.id.name);
					final ToggleButton operational = (ToggleButton) v
							.findViewById(R.id.operational);

					final ToggleButton inefficient = (ToggleButton) v
							.findViewById(R.id.inefficient);

					name.setText(chl.getName());
					operational.setChecked(chl.isOperational());
					inefficient.setChecked(chl.isInefficient());
					operational.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clV) {
							final boolean checked = ((ToggleButton) clV)
									.isChecked();
							// The two toggles exclude each other: switching one on clears the
							// other in both the model and the view, while switching one off leaves
							// the other as it is, so a row can have neither set.
							if (checked) {
								chl.setIsInefficient(!checked);
								inefficient.setChecked(!checked);
							}
							chl.setIsOperational(checked);

						}
					});

					inefficient.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clV) {

							final boolean checked = ((ToggleButton) clV)
									.isChecked();
							if (checked) {
								chl.setIsOperational(!checked);
								operational.setChecked(!checked);
							}
							chl.setIsInefficient(checked);
						}
					});
					// add view in the layout
					checklistView.addView(v);
				}

			}

			checklistView.invalidate();
		}
	}

	/**
	 * Save my checks to SQLite db
	 * */
	private void saveMyChecklist() {

		// test if required fields are filling; stop at the first empty one
		boolean flag = true;
		// Checks run in the order pps, registration number, route from, route to, date, time; the
		// flag chain makes sure only the first empty field gets the error and the scroll.
		if (pps.getText().toString().isEmpty()) {
			flag = false;
			pps.setError(getString(R.string.error_empty_field_required));
			pps.setFocusable(true);

			sv.scrollTo(0, pps.getTop());
		}

		if (flag) {
			if (regNumber.getText().toString().isEmpty()) {
				flag = false;
				regNumber.setError(getString(R.string.error_empty_field_required));
				regNumber.setFocusable(true);

				sv.scrollTo(0, regNumber.getTop());
			}
		}

		if (flag) {
			if (routeFrom.getText().toString().isEmpty()) {
				flag = false;
				routeFrom.setError(getString(R.string.error_empty_field_required));
				routeFrom.setFocusable(true);

				sv.scrollTo(0, routeFrom.getTop());
			}
		}

		if (flag) {
			if (routeTo.getText().toString().isEmpty()) {
				flag = false;
				routeTo.setError(getString(R.string.error_empty_field_required));
				routeTo.setFocusable(true);

				sv.scrollTo(0, routeTo.getTop());
			}
		}

		if (flag) {
			if (dateField.getText().toString().isEmpty()) {
				flag = false;
				dateField
						.setError(getString(R.string.error_empty_field_required));
				dateField.setFocusable(true);

				sv.scrollTo(0, dateField.getTop());
			}
		}

		if (flag) {
			if (timeField.getText().toString().isEmpty()) {
				flag = false;
				timeField
						.setError(getString(R.string.error_empty_field_required));
				timeField.setFocusable(true);

				sv.scrollTo(0, timeField.getTop());
			}
		}

		if (flag) {
			// This local object shadows the field; the id is set only when editing, so a new
			// record leaves it unset.
			MyCheckList mcl = new MyCheckList();
			if (myChecklistId != 0) {
				mcl.setId(myChecklistId);
			}
			mcl.setRouteFrom(routeFrom.getText().toString());
			mcl.setRouteTo(routeTo.getText().toString());
			mcl.setPps(pps.getText().toString());
			mcl.setRegistrationNumber(regNumber.getText().toString());

			Calendar gc = Calendar.getInstance();

			// The date and time texts are joined with a space, matching the two patterns used to
			// write them into the fields.
			SimpleDateFormat inDateFormat = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm");
			try {
				gc.setTime(inDateFormat.parse(dateField.getText().toString()
						+ " " + timeField.getText().toString()));
			} catch (ParseException e) {
				// If parsing fails, the picker state is used instead, with the month already
				// zero-based.
				gc.set(year, month, day, hour, minute);
			}

			mcl.setCreatedDate(gc.getTimeInMillis());
			// These rows hold the toggle states and label flags set in the UI, because the views
			// changed the same objects.
			mcl.setChecklistRow(lists);
			// A nonzero id makes the task update the record; otherwise it inserts one.
			new SaveMyChecklsitTask(this, mcl, myChecklistId != 0).execute();
		}
	}

	/**
	 * load my checklist to the view and load checklist from sql db
	 * */

	class LoadChecklist extends AsyncTask<Void, Void, ChecklistAutocomplete> {

		private ProgressDialog progressDialog;
		private Context context;

		public LoadChecklist(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {

			// Empty title and message, indeterminate; onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(context, "", "", true);

		}

		@Override
		protected ChecklistAutocomplete doInBackground(Void... params) {
			// Runs off the UI thread and writes the fields lists and mcl, which onPostExecute then
			// reads on the UI thread.
			if (myChecklistId != 0) {
				mcl = db.fetchMyChecklist(myChecklistId);
				lists = mcl.getChecklistRow();
			} else {
				lists = db.getChcklists();
			}

			// Autocomplete values are loaded for both new and edited records.
			return db.getChecklistAutoComplete();
		}

		@Override
		protected void onPostExecute(ChecklistAutocomplete chAuto) {
			super.onPostExecute(chAuto);
			progressDialog.dismiss();
			// Each suggestion list may be null, and its field then gets no adapter; the single
			// route list feeds both route fields.
			if (chAuto.getPps() != null) {
				pps.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_dropdown_item_1line, chAuto
								.getPps()));
			}
			if (chAuto.getRoute() != null) {
				routeFrom.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_dropdown_item_1line, chAuto
								.getRoute()));
				routeTo.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_dropdown_item_1line, chAuto
								.getRoute()));
			}

			if (chAuto.getRegNumber() != null) {
				regNumber.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_dropdown_item_1line, chAuto
								.getRegNumber()));
			}

			// Only when editing: stored values replace the defaults, and c and the picker state
			// move to the stored creation time, so the pickers open there.
			if (mcl != null) {
				routeTo.setText(mcl.getRouteTo());
				routeFrom.setText(mcl.getRouteFrom());
				pps.setText(mcl.getPps());
				regNumber.setText(mcl.getRegistrationNumber());

				c.setTimeInMillis(mcl.getCreatedDate());

				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);

				// set the formated time to the edit text below the picker
				dateField.setText(Helper.getDate(c.getTimeInMillis(),
						"dd.MM.yyyy"));
				dateField.setInputType(InputType.TYPE_NULL);
				dateField.requestFocus();

				// set the formated time to the edit text below the picker
				timeField
						.setText(Helper.getDate(c.getTimeInMillis(), "HH:mm"));
				timeField.setInputType(InputType.TYPE_NULL);
				timeField.requestFocus();
			}

			// Drawn last, after doInBackground has set lists.
			setChecklistLayouts();
		}

	}

	/**
	 * save checklist to db
	 * */

	class SaveMyChecklsitTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		private MyCheckList myCheckList;
		private Context context;
		private boolean isUpdate = false;

		/**
		 * isUpdate chooses between updateMyChecklist and addMyChecklist.
		 */
		public SaveMyChecklsitTask(Context context, MyCheckList myCheckList,
				boolean isUpdate) {
			this.context = context;
			this.myCheckList = myCheckList;
			this.isUpdate = isUpdate;

		}

		@Override
		protected void onPreExecute() {

			progressDialog = ProgressDialog
					.show(context, "", context.getString(R.string.add_checklist_please_wait), true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			if (isUpdate) {
				db.updateMyChecklist(myCheckList);
			} else {
				db.addMyChecklist(myCheckList);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// The activity closes only after the database call has returned.
			finish();
		}

	}
}
