/*
 * Loads the open questions of one category in the background each time the activity resumes, and
 * shows them one at a time. Next and previous buttons page through them, a check button reveals
 * the answer, and after the last question a button leads to the category list. onCreate reads the
 * exam type, category id and app id from the intent and looks up the title. onResume starts
 * LoadQuestion, whose onPostExecute fills the page for questionPos and sets the buttons, and
 * onClick moves questionPos and calls changeViewData, which rewrites the shared questionView from
 * lists. questionPos survives a resume, so the same question is shown again.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.model.CategoryData;
import org.daldevia.android.zebraprofi.model.OpenQuestion;

/**
 * Shows the open questions of one category one at a time. A single inflated view, questionView, is
 * refilled for every question, and the flipper holds only that child, so next and previous just
 * rewrite questionView and animate it.
 */
public class OpenQuestionsActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which a caller passes the category id as a long.
	 */
	public static final String CATEGORY_ID = "open_question_id";
	/**
	 * Exam type from the "category" extra; 1 to 4 are the known types and 0 means it was not
	 * given.
	 */
	private int typeExamp = 0;
	private long categoryId = 0;

	private ViewFlipper flipper;
	/**
	 * Zero-based index of the shown question, kept across resumes so LoadQuestion restores the
	 * same page.
	 */
	private int questionPos = 0;
	private List<OpenQuestion> lists;
	/**
	 * Size of lists, set by the background load; questionPos equal to maxQuestion - 1 marks the
	 * last question.
	 */
	private int maxQuestion;
	private View questionView;
	private ProgressBar loading;
	private SQLDataSource db;
	private TextView title;

	private Button openQuestionBtn;
	private ImageButton prevBtn, nextBtn;
	private Button checkBtn;
	private RelativeLayout answerHolder;
	/**
	 * answerPlaceholder and answerView are reassigned by changeViewData on every fill, and the
	 * check button acts on whatever they hold.
	 */
	private TextView answerPlaceholder;
	private WebView answerView;

	private CategoryData category;
	/**
	 * Stays 1 when the intent carries no app_id.
	 */
	private int appId = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_questions);

		if (getIntent().hasExtra("category")) {
			typeExamp = getIntent().getExtras().getInt("category");
		}

		if (getIntent().hasExtra(CATEGORY_ID)) {
			categoryId = getIntent().getExtras().getLong(CATEGORY_ID);
		}

		if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}

		// without a category id only the four known exam types are valid
		if (categoryId == 0
				&& !(typeExamp >= 1 && typeExamp <= 4)) {
			// finish() does not return from onCreate, so the setup below still runs.
			finish();
		}

		db = new SQLDataSource(this);

		loading = (ProgressBar) findViewById(R.id.loadingBar);
		flipper = (ViewFlipper) findViewById(R.id.questionList);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		questionView = inflater.inflate(R.layout.cases_question_view, null);

		// The title is set only when a category with this id exists for the app.
		category = db.getCategory(categoryId, appId);
		title = (TextView) findViewById(R.id.title);

		if (category != null) {
			title.setText(category.getName());
		}

		setButtons();
	}

	@Override
	protected void onResume() {
		// The list is read again on every resume, not only once in onCreate.
		new LoadQuestion().execute();
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void checkScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels < Constants.DEVICE_WIDTH) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void setButtons() {
		prevBtn = (ImageButton) findViewById(R.id.prevBtn);
		prevBtn.setOnClickListener(this);
		prevBtn.setVisibility(View.INVISIBLE);

		nextBtn = (ImageButton) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);

		checkBtn = (Button) findViewById(R.id.checkBtn);
		checkBtn.setOnClickListener(this);

		openQuestionBtn = (Button) findViewById(R.id.openQuestionBtn);
		openQuestionBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			// Example with maxQuestion 3: from index 1, next gives 2, which equals 3 - 1, so next
			// hides and the categories button shows.
			questionPos++;
			if (questionPos > 0) {
				prevBtn.setVisibility(View.VISIBLE);
			}

			if (questionPos == maxQuestion - 1) {
				v.setVisibility(View.INVISIBLE);
				openQuestionBtn.setVisibility(View.VISIBLE);
			}

			// The single child is refilled before showNext, so the animation plays on the new
			// question's content.
			changeViewData(questionPos);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			flipper.stopFlipping();
			flipper.clearAnimation();
			flipper.showNext();
			break;

		case R.id.prevBtn:
			// Any step back leaves the index below maxQuestion - 1, so next shows again and the
			// categories button hides.
			questionPos--;
			if (questionPos <= 0) {
				v.setVisibility(View.INVISIBLE);
			}

			if (questionPos < maxQuestion - 1) {
				nextBtn.setVisibility(View.VISIBLE);
				openQuestionBtn.setVisibility(View.INVISIBLE);
			}

			changeViewData(questionPos);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			flipper.stopFlipping();
			flipper.clearAnimation();
			flipper.showPrevious();
			break;

		case R.id.checkBtn:

			// This case relies on changeViewData having run once, since that is where
			// answerPlaceholder and answerView are set.
			Animation fadeOut = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.abc_fade_out);
			answerPlaceholder.setAnimation(fadeOut);
			answerPlaceholder.setVisibility(View.GONE);

			Animation fadeIn = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.show_answer_fade_in);
			answerView.setAnimation(fadeIn);
			answerView.setVisibility(View.VISIBLE);
			break;

		case R.id.openQuestionBtn:
			Intent i = new Intent(this, OpenQuestionCategoryActivity.class);
			// Only the exam type and app id go along; the category id is not passed on.
			i.putExtra("category", typeExamp);
			i.putExtra("app_id", appId);
			startActivity(i);
			break;
		}
	}

	/**
	 * Fills questionView with the question at questionNum. A null list or an out-of-range index
	 * leaves the view unchanged.
	 */
	private void changeViewData(int questionNum) {
		if (lists == null) {
			return;
		}

		// An index equal to lists.size() passes this check; the get below then throws and the
		// method returns, as it also does for a negative index.
		if (questionNum > lists.size()) {
			return;
		}

		try {
			@SuppressWarnings("unused")
			OpenQuestion current = lists.get(questionNum);
		} catch (IndexOutOfBoundsException e) {
			return;
		}

		TextView pos = (TextView) questionView.findViewById(R.id.answerPosition);
		// Shows a one-based position: index 0 of 5 questions passes 1 and 5 to the
		// question_position format.
		pos.setText(String.format(getString(R.string.question_position),
				questionNum + 1, maxQuestion));

		TextView type = (TextView) questionView.findViewById(R.id.casesName);
		type.setText(R.string.open_question);

		ImageView questionImageView = (ImageView) questionView
				.findViewById(R.id.questionImage);
		// When the type is null, the image is hidden.
		if (lists.get(questionNum).getType() != null) {

			if (lists.get(questionNum).getType()
					.equals("question_image")) {
				// The question's image name becomes a resource name. getIdentifier returns 0 when
				// no such drawable exists, getDrawable then throws NotFoundException, and the
				// image is hidden.
				String resName = "drawable/"
						+ lists.get(questionNum).getQuestion_image();
				int imageId = getResources().getIdentifier(resName, null,
						getPackageName());
				Drawable img;

				try {
					img = getResources().getDrawable(imageId);
					questionImageView.setVisibility(View.VISIBLE);
					questionImageView.setImageDrawable(img);
				} catch (Resources.NotFoundException e) {
					questionImageView.setVisibility(View.GONE);
				}

			} else {
				questionImageView.setVisibility(View.GONE);
			}
		} else {
			questionImageView.setVisibility(View.GONE);
		}

		TextView questionText = (TextView) questionView.findViewById(R.id.questionName);
		questionText.setText(Html.fromHtml(lists.get(questionNum).getName()));

		answerHolder = (RelativeLayout) questionView.findViewById(R.id.answerHolder);
		answerPlaceholder = (TextView) questionView.findViewById(R.id.answerPlaceholder);
		// Every fill hides the answer again, so each question starts with the placeholder until
		// check is pressed.
		answerPlaceholder.setVisibility(View.VISIBLE);

		answerView = (WebView) questionView.findViewById(R.id.answerView);
		answerView.setVisibility(View.INVISIBLE);
		// clearView is used only below API level 18.
		if (Build.VERSION.SDK_INT < 18) {
			answerView.clearView();
		}

		answerView
				.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		answerView.loadUrl("about:blank");
		answerView.clearCache(true);
		// The answer HTML goes into the body as it is. The asset folder is the base URL, so
		// relative links in it resolve to files under assets.
		answerView.loadDataWithBaseURL("file:///android_asset/",
				"<!DOCTYPE html><html><head>"
						+ "<meta charset=\"UTF-8\"/>"
						+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n"
						+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
						+ "<style>body { background: #00C4F0; color: #FFFFFF; }</style>"
						+ "</head><body>"
						+ lists.get(questionNum).getAnswer() + "</body>"
						+ "</html>", "text/html", "utf-8", null);
	}

	/**
	 * Reads the question list off the UI thread, then builds the page on it, and touches the views
	 * only when at least one question came back.
	 */
	class LoadQuestion extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a worker thread and writes lists and maxQuestion, which onPostExecute and
			// onClick later read on the UI thread.
			lists = db.openQuestionsList(typeExamp, categoryId, appId);
			maxQuestion = lists.size();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no questions the loading bar is left as it is and no page is added to the
			// flipper.
			if (maxQuestion > 0) {
				// questionView is removed before being added again, so a later resume does not attach
				// it twice. A view cannot have two parents.
				flipper.removeAllViews();
				changeViewData(questionPos);
				flipper.addView(questionView);

				// On the last question, or a single one, there is nothing to page to, so the
				// categories button shows.
				if (questionPos >= maxQuestion - 1) {
					nextBtn.setVisibility(View.INVISIBLE);
					openQuestionBtn.setVisibility(View.VISIBLE);
				} else {
					nextBtn.setVisibility(View.VISIBLE);
					openQuestionBtn.setVisibility(View.INVISIBLE);
				}

				checkBtn.setVisibility(View.VISIBLE);
				loading.setVisibility(View.INVISIBLE);
			}
		}

	}

}
