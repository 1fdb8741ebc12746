/*
 * Shows the questions of one theme one at a time for study. onCreate reads the theme id, position,
 * category and app id from the launching intent, and onResume starts LoadQuestion, which fetches
 * the questions from SQLDataSource off the main thread and then fills a single inflated question
 * view. Next and previous taps move questionPos, refill that same view through changeViewData and
 * animate the flipper. The check button marks the current question checked and rebuilds its answer
 * list. Button visibility follows questionPos against maxQuestion.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.AnswersAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.model.Question;

public class EducationQuestionsActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = EducationQuestionsActivity.class.getSimpleName();
	/**
	 * Defaults to 0 when the intent has no "themaID", which fails the themaID < 1 check in
	 * onCreate.
	 */
	private long themaID;
	private long themaPosition;
	/**
	 * Accepted range is 0 to 4; passed to the question query and on to EducationActivity.
	 */
	private int driveCat=0;
	private SQLDataSource db;
	private List<Question> lists;
	private ViewFlipper flipper;
	private ImageButton prevBtn;
	private ImageButton nextBtn;
	/**
	 * Zero-based index into lists; it is not reset in onResume, so a reload redisplays the same
	 * question.
	 */
	private int questionPos=0;
	private int maxQuestion;
	private View questionView;
	private Button checkBtn;
	private ProgressBar loading;
	/**
	 * Used when the intent carries no "app_id"; forwarded to the query and to EducationActivity.
	 */
	private int appId =1;
	private Button themaBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_view);
		checkScreenSize();
		if (this.getIntent().hasExtra("themaID")) {
			this.themaID = getIntent().getExtras().getLong("themaID");
		}
		if (this.getIntent().hasExtra("position")) {
			this.themaPosition = getIntent().getExtras().getLong("position");
		}
		if (this.getIntent().hasExtra("category")) {
			this.driveCat = getIntent().getExtras().getInt("category");
		}
		if (this.getIntent().hasExtra("app_id")) {
			this.appId = getIntent().getExtras().getInt("app_id");
		}
		// Any out-of-range extra closes the activity, e.g. a missing themaID stays 0 and fails
		// themaID < 1.
		if(this.themaID < 1 || this.themaPosition < 0 || this.driveCat < 0 || this.driveCat > 4){
			finish();
		}
		this.db = new SQLDataSource(this);
		loading = (ProgressBar) findViewById(R.id.loadingBar);
		
		TextView titleField = (TextView)findViewById(R.id.title);
		titleField.setText(String.format(getString(R.string.education_title),this.themaPosition));
		
		themaBtn = (Button)findViewById(R.id.openQuestionBtn);
		themaBtn.setOnClickListener(this);
		
		flipper = (ViewFlipper) findViewById(R.id.questionList);
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated once with no parent; this one view is refilled for every question rather than
		// creating a view per question.
		questionView = layoutInflater.inflate(R.layout.question_view, null);
		setButtons();
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so returning from another screen fetches the questions again.
		new LoadQuestion().execute();
		super.onResume();
	}
	
	private void checkScreenSize(){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int mWidth = displaymetrics.widthPixels;
		// Displays narrower than Constants.DEVICE_WIDTH pixels are locked to portrait.
		if(mWidth < Constants.DEVICE_WIDTH){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	private void setButtons() {
		this.prevBtn = (ImageButton) findViewById(R.id.prevBtn);
		prevBtn.setOnClickListener(this);
		// Hidden at start because questionPos begins at 0.
		prevBtn.setVisibility(View.INVISIBLE);
		nextBtn = (ImageButton) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		checkBtn = (Button) findViewById(R.id.checkBtn);
		checkBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			this.questionPos++;
			if(this.questionPos > 0)
				prevBtn.setVisibility(View.VISIBLE);
			// With maxQuestion 5, reaching index 4 hides next and shows the theme button.
			if (this.questionPos == this.maxQuestion-1) {
				v.setVisibility(View.INVISIBLE);
				themaBtn.setVisibility(View.VISIBLE);
			}
			changeViewData(questionPos);
			// Animations are set before showNext so the slide applies to this step; with one child
			// the flipper redisplays the refilled view.
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));		        
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			flipper.stopFlipping();
			flipper.clearAnimation();
			flipper.showNext();
			break;
		case R.id.prevBtn:
			this.questionPos--;
			if(this.questionPos <= 0)
				v.setVisibility(View.INVISIBLE);
			// Any index below the last restores next and hides the theme button again.
			if (this.questionPos < this.maxQuestion-1) {
				nextBtn.setVisibility(View.VISIBLE);
				themaBtn.setVisibility(View.INVISIBLE);
			}
			changeViewData(questionPos);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			flipper.stopFlipping();
			flipper.clearAnimation();
			flipper.showPrevious();
			break;
		case R.id.checkBtn:
			validQuestion();
			break;
		case R.id.openQuestionBtn:
			Intent intent = new Intent(this,EducationActivity.class);			
			intent.putExtra("category",this.driveCat);
			intent.putExtra("app_id", this.appId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void changeViewData(int positionFlip) {
		if (lists == null)
			return;
		// An index equal to the size passes this check, e.g. size 3 and index 3, but get then
		// throws and the catch returns.
		if (positionFlip > lists.size())
			return;
		Question q;

		try {
			q = lists.get(positionFlip);
		} catch (IndexOutOfBoundsException iob) {
			return;
		}
		
		TextView ap = (TextView) questionView.findViewById(R.id.answerPosition);
		// Shows a one-based position, e.g. index 2 of 5 displays 3 and 5.
		ap.setText(String.format(getString(R.string.question_position),
				(positionFlip + 1), this.maxQuestion));

		TextView at = (TextView) questionView.findViewById(R.id.answerPoints);
		at.setText(String.format(getString(R.string.answer_points), lists
				.get(positionFlip).getPoints(), lists.get(positionFlip)
				.getCorrect()));
		ImageView qImage = (ImageView) questionView.findViewById(R.id.questionImage);
		if (lists.get(positionFlip).getType().equals("question_image")) {
			String fileName = "drawable/"
					+ lists.get(positionFlip).getQuestion_image();
			// An unknown image name yields identifier 0, so getDrawable throws NotFoundException
			// and the image is hidden.
			int imageResource = getResources().getIdentifier(fileName, null,
					getPackageName());
			try {
				Drawable image = getResources().getDrawable(imageResource);
				qImage.setVisibility(View.VISIBLE);
				qImage.setImageDrawable(image);
			} catch (Resources.NotFoundException notFound) {
				qImage.setVisibility(View.GONE);
			}
		} else {
			qImage.setVisibility(View.GONE);
		}
		TextView qName = (TextView) questionView.findViewById(R.id.questionName);
		
		String text = lists.get(positionFlip).getName();
		// Question names are rendered as HTML markup.
		qName.setText(Html.fromHtml(text));
		
		// A new adapter is built for each question shown.
		AnswersAdapter answerAdapter = new AnswersAdapter(
				lists.get(positionFlip), this);
		ListView ansList = (ListView) questionView.findViewById(R.id.answersList);
		ansList.setAdapter(answerAdapter);
	}
	private void validQuestion(){
		// Marks the model first so the rebuilt adapter can render the checked state; the flipper's
		// current view is questionView.
		lists.get(questionPos).setChecked(true);
		View currentView = flipper.getCurrentView();
		ListView ansList = (ListView) currentView.findViewById(R.id.answersList);
			
		AnswersAdapter answerAdapter = new AnswersAdapter(
				lists.get(questionPos), this);
		answerAdapter.notifyDataSetChanged();
		ansList.setAdapter(answerAdapter);	  
	}
	class LoadQuestion extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Assigns lists and maxQuestion on the background thread; onPostExecute reads them
			// afterwards on the UI thread.
			lists = db.getQuestions(driveCat,themaID, appId);
			maxQuestion = lists.size();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty result leaves the loading bar visible and the buttons untouched.
			if (maxQuestion > 0) {
				// The flipper only ever holds questionView, so showNext and showPrevious animate that
				// same view after changeViewData has refilled it.
				flipper.removeAllViews();
				changeViewData(questionPos);
				flipper.addView(questionView);
				// The last question, or a single one, has no next step, so the theme button appears.
				if(questionPos >= maxQuestion - 1){
					nextBtn.setVisibility(View.INVISIBLE);
					themaBtn.setVisibility(View.VISIBLE);
				}else{
					nextBtn.setVisibility(View.VISIBLE);
					themaBtn.setVisibility(View.INVISIBLE);
				}
				checkBtn.setVisibility(View.VISIBLE);
				loading.setVisibility(View.INVISIBLE);
			} 
		}
	}
}
