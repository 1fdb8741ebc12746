/*
 * Shows the start screen for an exam or training run. It reads the category, app id, exam number
 * and mode from the intent, loads exam settings from the database, and fills the info rows and the
 * category button. The start button forwards those values, plus the loaded time limit, to
 * ExamQuestionsActivity. The info icon opens a full-screen help page. info must be loaded before
 * setInterfaceData runs, because both the rows and the start button read it.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.dialog.FullScreen;
import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.ExamInfo;

public class BeginExamActivity  extends Activity {
    private boolean isExam = false;
    /**
     * Nothing in this class reassigns this value, so it is always forwarded as 1 under "themaID".
     */
    private int theme_question =1;
    private int driveCat;
    private int appId=1,exam;
    private SQLDataSource db;
    private int isNewLicense = 0;
    private TextView title,row1_value,row2_value,row3_value,row4_value;
    private Button catBtn;
    private ExamInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_exam);
        if(getIntent().hasExtra("category")) {
            driveCat = getIntent().getExtras().getInt("category");
        }
        if(getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getInt("app_id");
        }
        if(getIntent().hasExtra("exam")) {
            exam = getIntent().getExtras().getInt("exam");
            // An explicit 0 asks for a random exam from Helper.generateRandomNumber with
            // QuestionExampActivity.EXAM_18. When the "exam" extra is absent, exam keeps its
            // default of 0 and is forwarded unchanged.
            if(exam==0) {
                exam = Helper.generateRandomNumber(QuestionExampActivity.EXAM_18);
            }
        }
        if(getIntent().hasExtra("isExamp")) {
            isExam = getIntent().getExtras().getBoolean(
                    "isExamp");
        }
        db = new SQLDataSource(this);
        // Settings are looked up with the first THEME_QUESTION constant and the current app id,
        // whatever the category or mode.
        info = db.getExamInfo(Constants.THEME_QUESTION[0],appId);

        setInterfaceData();

        Button startBtn = (Button)findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openLearn = new Intent(BeginExamActivity.this, ExamQuestionsActivity.class);
                openLearn.putExtra("category", driveCat);
                openLearn.putExtra("app_id", appId);
                openLearn.putExtra("themaID",theme_question);
                openLearn.putExtra("isExamp",isExam);
                openLearn.putExtra("exam",exam);
                // The time limit comes from the loaded settings, not from the intent.
                openLearn.putExtra("time",info.time);
                startActivity(openLearn);
            }
        });
    }

    private void setInterfaceData(){
        title = (TextView)findViewById(R.id.title);
        title.setText(isExam?R.string.exam:R.string.training);
        catBtn = (Button)findViewById(R.id.catBtn);
        // The passenger background is the fallback. EXAMP_TYPE[1] to [3] each pick their own
        // drawable, while EXAMP_TYPE[0] or any unmatched category keeps this one.
        int icon = R.drawable.transport_passengers_bg_btn;
        if(driveCat==Constants.EXAMP_TYPE[1]) icon = R.drawable.transport_cargo_bg_btn;
        else if(driveCat==Constants.EXAMP_TYPE[2]) icon = R.drawable.transport_passengers_btn;
        else if(driveCat==Constants.EXAMP_TYPE[3]) icon = R.drawable.transport_cargo_btn;

        catBtn.setBackgroundResource(icon);
        /*
         * Set info data
         */
        row1_value = (TextView)findViewById(R.id.row1_value);
        row2_value = (TextView)findViewById(R.id.row2_value);
        row3_value = (TextView)findViewById(R.id.row3_value);
        row4_value = (TextView)findViewById(R.id.row4_value);
        row1_value.setText(String.valueOf(info.question_number));
        row2_value.setText(String.valueOf(info.points));
        row3_value.setText(String.valueOf(info.correct));
        row4_value.setText(String.valueOf(info.time));
        ImageView infoIcon = (ImageView)findViewById(R.id.infoIcon);
        infoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String file ;
                // App id 2 has its own help pages, and any other app id uses the plain ones. For
                // example, training mode with app id 1 opens training.html.
                if(isExam){
                    file  = appId==2? "exam2.html":"exam.html";
                }else{
                    file  = appId==2?"training2.html":"training.html";
                }
                FullScreen screen = new FullScreen(BeginExamActivity.this,file);
                screen.show();
            }
        });

    }
}
