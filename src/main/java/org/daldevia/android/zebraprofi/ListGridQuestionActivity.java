/*
 * Shows a grid of the questions from a finished exam that were answered either correctly or
 * incorrectly, depending on the "isCorrect" extra. The full QuestionInfos list arrives as a
 * serializable extra, and matching entries are copied into a new list whose size goes into the
 * title. The adapter receives the filtered list, the exam type and the unfiltered question count.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.daldevia.android.zebraprofi.adapter.QuestionAdapter;
import org.daldevia.android.zebraprofi.model.QuestionInfos;

public class ListGridQuestionActivity extends Activity {
	/**
	 * Defaults to false, so without the extra the incorrectly answered questions are shown.
	 */
	private boolean isCorrectQuestion = false;
	private TextView title;
	private int exam;
	private ArrayList<QuestionInfos> infoList;
	private int appId = 1;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_grid_question);
		if (getIntent().hasExtra("isCorrect")) {
			isCorrectQuestion = getIntent().getExtras().getBoolean(
					"isCorrect");
		}
		if (getIntent().hasExtra("exam")) {
			exam = getIntent().getExtras().getInt("exam");
		}
		
		if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}
		
		if (getIntent().hasExtra("questionInfos")) {
			infoList = (ArrayList<QuestionInfos>) getIntent().getExtras().getSerializable("questionInfos");
		}
		final ArrayList<QuestionInfos> correct = new ArrayList<QuestionInfos>();
		int count = 0;
		// Keeps the original order: with 10 entries of which 7 are correct and isCorrectQuestion
		// true, count ends at 7 and correct holds those 7.
		for (int i = 0; i < infoList.size(); i++) {
			final QuestionInfos qInfo = infoList.get(i);
			if (qInfo.isCorrect() == isCorrectQuestion) {
				count++;
				correct.add(qInfo);
			}
		}
		
		title = (TextView) findViewById(R.id.title);
		// The chosen format string gets count as its only argument.
		title.setText(String.format(
				getString((isCorrectQuestion) ? R.string.correct_count_answer
						: R.string.incorrect_count_answer), count));
		final ImageView iconTitle = (ImageView) findViewById(R.id.iconTitle);
		iconTitle.setImageResource((isCorrectQuestion) ? R.drawable.ok_icon : R.drawable.cross_icon);
		
		final ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				finish();
			}
		});
		
		// The last argument is the total before filtering, not count.
		final QuestionAdapter adapter = new QuestionAdapter(this, correct, isCorrectQuestion, exam, infoList.size());
		final GridView gview = (GridView) findViewById(R.id.listGrid);
        gview.setAdapter(adapter);
        
	}

	
}
