/*
 * Shows a grid of exam or training choices, a random entry followed by numbered exams, and hands
 * it to ExamAdapter together with the drive category, the exam flag and the app id. onCreate reads
 * the extras first, since the title and the info page both depend on isExam and appId.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.daldevia.android.zebraprofi.adapter.ExamAdapter;
import org.daldevia.android.zebraprofi.dialog.FullScreen;

public class QuestionExampActivity extends Activity {

	public static final int EXAM_18 = 18;
	private boolean isExam = false;
	private ArrayList<String> lists;
	private int examNumbers;
	private int driveCat = 0;
	private int appId = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_exams);

		if (getIntent().hasExtra("category")) {
			driveCat = getIntent().getExtras().getInt("category");
		}

		if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}
		
		if (getIntent().hasExtra("isExamp")) {
			isExam = getIntent().getExtras().getBoolean("isExamp");
		}

		helpTitleBack();

		setNumberOfExam();

		lists = new ArrayList<String>(examNumbers);

		// The bound is inclusive: with examNumbers 19 this adds the random label at index 0 and
		// the labels 1 to 19, 20 entries, one more than the initial capacity.
		for (int i = 0; i <= examNumbers; i++) {
			if (i == 0) {
				lists.add(getString(R.string.random));
			} else {
				lists.add(String.valueOf(i));
			}

		}

		ExamAdapter adapter = new ExamAdapter(lists, driveCat, isExam, this, appId);
		GridView menuGrid = (GridView) findViewById(R.id.examGridView);
		menuGrid.setAdapter(adapter);
	}

	private void setNumberOfExam() {
		examNumbers = EXAM_18;
		examNumbers++;
	}

	private void helpTitleBack() {
		TextView title = (TextView) findViewById(R.id.titleExam);
		// Reads isExam, so this method has to run after the extras are read.
		int titleId = (isExam) ? R.string.exam : R.string.training;
		title.setText(titleId);

		ImageView back = (ImageView) findViewById(R.id.backBtn);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

		ImageView info = (ImageView) findViewById(R.id.infoIcon);

		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String fileName = null;

				// appId 2 picks the help files ending in 2; any other id uses the plain ones.
				if (isExam) {
					fileName = (appId == 2) ? "exam2.html" : "exam.html";
				} else {
					fileName = (appId == 2) ? "training2.html" : "training.html";
				}
	
				FullScreen screen = new FullScreen(QuestionExampActivity.this, fileName);
				screen.show();
			}

		});

	}
}
