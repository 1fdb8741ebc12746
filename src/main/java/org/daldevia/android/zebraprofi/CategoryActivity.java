/*
 * Shows the category menu for one of two app variants chosen by the "app_id" extra: 2, or anything
 * else with a default of 1. Each variant has its own layout and its own set of buttons. onCreate
 * picks the layout, computes hasProfi once and looks up that variant's buttons. onResume then
 * enables or disables them by hasProfi and routes their clicks to onClick, which starts the
 * matching screen with extras. The key button is never disabled and opens RegisterCode with the
 * current app id.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.help.Helper;

public class CategoryActivity extends Activity implements View.OnClickListener{

	private ImageButton keyBtn;
	private Button dangerSignsBtn;
	private Button inkotermsBtn;
	private Button lawRegulationsBtn;
	private Button methodologyExamBtn;
	private Button testQuestionsBtn;
	private Button openQuestionsBtn;
	private Button cousesBtn;
	private Button checkListBtn;
	private Button jobAndRestBtn;
	private Button tahographBtn;
	private Button infoBtn;
	
	/**
	 * Found only when appId is not 2; for app 2 these stay null, and the eco-driver buttons above
	 * stay null in the other case.
	 */
	private Button transportPassengersBGBtn;
	private Button transrpotCargoBGBtn;
	private Button transportPassengersBtn;
	private Button transportCargoBtn;
	
	
	private static final String TAG = CategoryActivity.class.getSimpleName();
	/**
	 * Stays 1 when the starting intent has no "app_id" extra.
	 */
	private int appId = 1;
	/**
	 * Computed only in onCreate; later onResume calls reuse this stored value rather than looking
	 * it up again.
	 */
	private boolean hasProfi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}
		// Only the value 2 selects the second layout, so 0, 3 or a negative id all fall back to
		// the first layout.
		if (appId == 2) {
			setContentView(R.layout.activity_categories_2);
		} else {
			setContentView(R.layout.activity_categories);
		}
		
		// A Helper is constructed with this activity before the static lookup on the next line;
		// the instance itself is not kept.
		new Helper(this);
		// True when getDriverCat returns a non-null result, queried with "p2" for app 2 and "p"
		// otherwise.
		hasProfi = Helper.getDriverCat(appId == 2 ? "p2" : "p") != null;
		keyBtn = (ImageButton) findViewById(R.id.keyBtn);
		dangerSignsBtn  = (Button) findViewById(R.id.dangerSignsBtn);
		inkotermsBtn  = (Button) findViewById(R.id.inkotermsBtn);
		lawRegulationsBtn  = (Button) findViewById(R.id.lawRegulationsBtn);
		methodologyExamBtn  = (Button) findViewById(R.id.methodologyExamBtn);
		// This branch must match the one in categoryButtons, since each calls methods only on the
		// buttons of its own variant; appId does not change after this point, so both take the
		// same path.
		if (appId == 2) {
			testQuestionsBtn  = (Button) findViewById(R.id.testQuestionsBtn);
			openQuestionsBtn = (Button) findViewById(R.id.openQuestionsBtn);
			cousesBtn = (Button) findViewById(R.id.cousesBtn);
			checkListBtn = (Button) findViewById(R.id.checkListBtn);
			jobAndRestBtn = (Button) findViewById(R.id.jobAndRest);
			tahographBtn = (Button) findViewById(R.id.tahograph);
			infoBtn = (Button) findViewById(R.id.infoBtn);
		} else {
			transportPassengersBtn = (Button) findViewById(R.id.transportPassengersBtn);
			transportPassengersBGBtn = (Button) findViewById(R.id.transportPassengersBGBtn);
			transrpotCargoBGBtn = (Button) findViewById(R.id.transrpotCargoBGBtn);
			transportCargoBtn = (Button) findViewById(R.id.transportCargoBtn);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		categoryButtons();
	}
	
	/**
	 * Runs on every resume, so the enabled state is reapplied whenever the screen returns to the
	 * foreground; listeners are set again each time, replacing the previous ones.
	 */
	private void categoryButtons() {
		// The four shared buttons are enabled only when hasProfi is true, in both variants.
		dangerSignsBtn.setEnabled(hasProfi);
		inkotermsBtn.setEnabled(hasProfi);
		lawRegulationsBtn.setEnabled(hasProfi);
		methodologyExamBtn.setEnabled(hasProfi);
		keyBtn.setOnClickListener(this);
		dangerSignsBtn.setOnClickListener(this);
		inkotermsBtn.setOnClickListener(this);
		lawRegulationsBtn.setOnClickListener(this);
		methodologyExamBtn.setOnClickListener(this);
		
		if (appId == 2) { // if eco driver activity
			jobAndRestBtn.setEnabled(hasProfi);
			tahographBtn.setEnabled(hasProfi);
			testQuestionsBtn.setEnabled(hasProfi);
			openQuestionsBtn.setEnabled(hasProfi);
			cousesBtn.setEnabled(hasProfi);
			checkListBtn.setEnabled(hasProfi);
			infoBtn.setEnabled(hasProfi);
			
			
			jobAndRestBtn.setOnClickListener(this);
			tahographBtn.setOnClickListener(this);
			testQuestionsBtn.setOnClickListener(this);
			openQuestionsBtn.setOnClickListener(this);
			cousesBtn.setOnClickListener(this);
			checkListBtn.setOnClickListener(this);
			infoBtn.setOnClickListener(this);
		} else {// if driver profi group
			transportPassengersBGBtn.setEnabled(hasProfi);
			transrpotCargoBGBtn.setEnabled(hasProfi);
			transportPassengersBtn.setEnabled(hasProfi);
			transportCargoBtn.setEnabled(hasProfi);
			
			transportPassengersBtn.setOnClickListener(this);
			transportPassengersBGBtn.setOnClickListener(this);
			transrpotCargoBGBtn.setOnClickListener(this);
			transportCargoBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// All four intents are built on every click, but at most one is started; the rest are
		// discarded.
		Intent i = new Intent(CategoryActivity.this, QuestionTypeActivity.class);
		Intent c = new Intent(CategoryActivity.this, AdditionalContentActivity.class);
		Intent d = new Intent(CategoryActivity.this, ViewStaticPageActivity.class);
		Intent j = new Intent(CategoryActivity.this, RegisterCode.class);
		switch (v.getId()) {
		case R.id.keyBtn:
			j.putExtra("app_id", appId);
			startActivity(j);
			break;
		case R.id.dangerSignsBtn:
			startActivity(new Intent(CategoryActivity.this, DangersSignsActivity.class));
			break;
		case R.id.inkotermsBtn:
			startActivity(new Intent(CategoryActivity.this, InkotermsActivity.class));
			break;
		case R.id.lawRegulationsBtn:
			startActivity(new Intent(CategoryActivity.this, LawsRegulationsActivity.class));
			break;
		case R.id.methodologyExamBtn:
			d.putExtra("app_id", appId);
			d.putExtra("slug", "methodology-exam");
			startActivity(d);
			break;
		// The next three cases start their screens with EXAMP_TYPE[0] and the current app id; the
		// open-questions and cases screens also get a question type.
		case R.id.testQuestionsBtn:
			Intent eduActivity = new Intent(CategoryActivity.this,EducationActivity.class);
			eduActivity.putExtra("category", Constants.EXAMP_TYPE[0]);
			eduActivity.putExtra("app_id", appId);
			startActivity(eduActivity);
			break;
		
		case R.id.openQuestionsBtn:
			Intent openQuesActivity = new Intent(CategoryActivity.this,OpenQuestionCategoryActivity.class);
			openQuesActivity.putExtra("category", Constants.EXAMP_TYPE[0]);
			openQuesActivity.putExtra("app_id", appId);
			openQuesActivity.putExtra("question_type", QuestionTypeActivity.QUESTION_TYPE[1]);
			startActivity(openQuesActivity);
			break;
			
		case R.id.cousesBtn:
			Intent couseCat = new Intent(CategoryActivity.this,CasesActivity.class);
			couseCat.putExtra("category", Constants.EXAMP_TYPE[0]);
			couseCat.putExtra("app_id", appId);
			couseCat.putExtra("question_type", QuestionTypeActivity.QUESTION_TYPE[2]); // Cases
			startActivity(couseCat);
			break;
			
		case R.id.checkListBtn:
			startActivity(new Intent(CategoryActivity.this, CheckListActivity.class));
			break;
			
		case R.id.jobAndRest:
			// AdditionalContentActivity serves three buttons, told apart only by the "type" extra:
			// 1, 2 or 3.
			c.putExtra("type", 1);
			startActivity(c);
			break;
			
		case R.id.tahograph:
			c.putExtra("type", 2);
			startActivity(c);
			break;
			
		case R.id.infoBtn:
			c.putExtra("type", 3);
			startActivity(c);
			break;
			
		// QuestionTypeActivity gets only a category, not the app id. Passenger buttons map to
		// EXAMP_TYPE[2] and [0], and cargo buttons to [3] and [1].
		case R.id.transportPassengersBtn:
			i.putExtra("category", Constants.EXAMP_TYPE[2]);
			startActivity(i);			
			break;
			
		case R.id.transportPassengersBGBtn:
			i.putExtra("category", Constants.EXAMP_TYPE[0]);
			startActivity(i);			
			break;
			
		case R.id.transportCargoBtn:
			i.putExtra("category", Constants.EXAMP_TYPE[3]);
			startActivity(i);
			break;
			
		case R.id.transrpotCargoBGBtn:
			i.putExtra("category", Constants.EXAMP_TYPE[1]);
			startActivity(i);
			break;
			
		default:
			break;
		}
		
	}
}
