/*
 * Menu screen that passes along the category and app id it was started with. Its education,
 * training and exam buttons open the matching screen with those extras, and back closes it.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class TypeExampActivity extends Activity implements View.OnClickListener{
	
	private int typeExamp = 0;
	private int appId = 1;
	private String questionType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_examp);
		// Defaults when an extra is absent: category 0, question_type null, app_id 1.
		typeExamp = getIntent().hasExtra("category") ? getIntent().getExtras().getInt("category"): 0;
		questionType = getIntent().hasExtra("question_type") ? getIntent().getExtras().getString("question_type"): null;
		appId = getIntent().hasExtra("app_id") ? getIntent().getExtras().getInt("app_id"): 1;
		// Closes only when the category is outside 1 to 4 and no question type was given; finish
		// does not end onCreate, so the buttons are still wired.
		if(typeExamp<1 || typeExamp>4){
			if(questionType==null){
				this.finish();
			}
		}
		
		Button eduBtn = (Button) findViewById(R.id.educationBtn);
		Button trainBtn = (Button) findViewById(R.id.trainingBtn);
		Button examBtn = (Button) findViewById(R.id.examBtn);
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		
		eduBtn.setOnClickListener(this);
		trainBtn.setOnClickListener(this);
		examBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.educationBtn:
				intent = new Intent(this, EducationActivity.class);
				intent.putExtra("category", typeExamp);
				intent.putExtra("app_id", appId);
				startActivity(intent);
			break;
		case R.id.trainingBtn:
				intent = new Intent(this, QuestionExampActivity.class);
				intent.putExtra("category", typeExamp);
				intent.putExtra("app_id", appId);
				startActivity(intent);
			break;
		case R.id.examBtn:
				// Only the exam screen also gets "exam" set to 0 and "isExamp" set to true.
				intent = new Intent(this, BeginExamActivity.class);
				intent.putExtra("category", typeExamp);
				intent.putExtra("app_id", appId);
				intent.putExtra("exam", 0);
				intent.putExtra("isExamp", true);
				startActivity(intent);
			
			break;
		case R.id.backBtn:
			finish();
			break;
		}
		
	}
	
	
	

}
