/*
 * Shows the chosen transport category with its name and icon, and offers three question kinds:
 * tests, open questions and cases. Each kind opens its own activity with the category, the app id
 * and the matching QUESTION_TYPE entry. The info button opens an HTML help page chosen by app id.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.daldevia.android.zebraprofi.dialog.FullScreen;

public class QuestionTypeActivity extends Activity implements
		View.OnClickListener {

	public static final String[] QUESTION_TYPE = { "test", "open", "case" };

	/**
	 * CATEGORY_NAME and CATEGORY_ICON are both indexed by typeExamp - 1, so entry 0 belongs to
	 * type 1. The two arrays have to keep the same order and four entries each.
	 */
	private static final int[] CATEGORY_NAME = {
			R.string.transport_passenger_title,
			R.string.transport_cargo_title,
			R.string.international_transport_passenger_title,
			R.string.international_transport_cargo_title };

	public static final int[] CATEGORY_ICON = {
			R.drawable.transport_passengers_bg_btn,
			R.drawable.transport_cargo_bg_btn,
			R.drawable.transport_passengers_btn,
			R.drawable.transport_cargo_btn };

	private ImageView infoBtn;
	private ImageView testQuestionBtn, openQuestionBtn, caseBtn;
	private int typeExamp = 0;
	private ImageView icon;
	private TextView subtitle;
	private int appId = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_type);

		if (getIntent().hasExtra("category")) {
			typeExamp = getIntent().getExtras().getInt("category");
		}

		if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}

		subtitle = (TextView) findViewById(R.id.subtitle);
		// The category extra has to be 1 to 4. Without it typeExamp stays 0, the index becomes -1
		// and the array access throws.
		subtitle.setText(CATEGORY_NAME[typeExamp - 1]);

		infoBtn = (ImageView) findViewById(R.id.infoBtn);

		icon = (ImageView) findViewById(R.id.icon);
		icon.setImageResource(CATEGORY_ICON[typeExamp - 1]);

		testQuestionBtn = (ImageView) findViewById(R.id.testQuestionBtn);
		openQuestionBtn = (ImageView) findViewById(R.id.openQuestionBtn);
		caseBtn = (ImageView) findViewById(R.id.caseBtn);

		infoBtn.setOnClickListener(this);
		testQuestionBtn.setOnClickListener(this);
		openQuestionBtn.setOnClickListener(this);
		caseBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.infoBtn:
			// App id 2 shows profi2.html; any other id shows profi.html.
			String filename = (appId == 2) ? "profi2.html" : "profi.html";
			FullScreen fullScreen = new FullScreen(this, filename);
			fullScreen.show();
			break;

		case R.id.testQuestionBtn:
			intent = new Intent(this, TypeExampActivity.class);
			intent.putExtra("category", typeExamp);
			intent.putExtra("app_id", appId);
			// QUESTION_TYPE[0] is "test"; the open and case buttons pass entries 1 and 2.
			intent.putExtra("question_type", QUESTION_TYPE[0]);
			startActivity(intent);
			break;

		case R.id.openQuestionBtn:
			intent = new Intent(this, OpenQuestionCategoryActivity.class);
			intent.putExtra("category", typeExamp);
			intent.putExtra("app_id", appId);
			intent.putExtra("question_type", QUESTION_TYPE[1]);
			startActivity(intent);
			break;

		case R.id.caseBtn:
			intent = new Intent(this, CasesActivity.class);
			intent.putExtra("category", typeExamp);
			intent.putExtra("app_id", appId);
			intent.putExtra("question_type", QUESTION_TYPE[2]);
			startActivity(intent);
			break;
		}
	}
}
