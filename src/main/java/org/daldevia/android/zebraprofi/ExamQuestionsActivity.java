/*
 * Runs one question set from the local database, either as training, where each question can be
 * checked, or as an exam with a countdown clock. onCreate reads the set and mode from the intent
 * extras, builds the views and the timer, and starts LoadQuestion, whose onPostExecute shows the
 * first question and, in an exam, starts the clock. The navigation buttons move questionPos and
 * refill the single question view. The set ends from the finish button on the last question, from
 * the end-exam dialog or from the timer, and each way runs endExam, which scores every question in
 * examStatistic and flips to the result view. Pausing an exam stops the clock, and resuming asks
 * before it goes on.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.daldevia.android.zebraprofi.adapter.AnswersAdapter;
import org.daldevia.android.zebraprofi.coords.GenerateExamResult;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.dialog.SendExamDialog;
import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.model.Answer;
import org.daldevia.android.zebraprofi.model.ExamInfo;
import org.daldevia.android.zebraprofi.model.Question;
import org.daldevia.android.zebraprofi.model.QuestionInfos;

/**
 * Shows one question set either as training or as a timed exam. The flipper holds only
 * questionView until the set ends, so moving between questions refills questionView and the flip
 * only animates it. resultView is added when the set ends.
 */
public class ExamQuestionsActivity extends Activity implements OnClickListener {

    private static final String TAG = ExamQuestionsActivity.class.getSimpleName();
    private static final long ONE_MINUTE_TO_MILLISECONDS = 60000;
    private static final String ZERO_TIMER = "00:00";
    /**
     * Theme id from the themaID extra, passed with driveCat, exam and appId to the database query
     * that loads the question set.
     */
    private int typeExamp;
    private ProgressBar loading;
    private SQLDataSource db;
    private TextView themeName;
    private ViewFlipper flipper;
    private View questionView, resultView;
    private ImageButton nextBtn, prevBtn;
    private Button checkBtn, pregled;
    /**
     * questionPos is the index of the shown question, from 0 to maxQuestion - 1; exam_time is the
     * exam length in minutes from the time extra, and appId stays 1 unless the app_id extra sets
     * it.
     */
    private int questionPos = 0, driveCat = 0, appId = 1, exam, exam_time;
    private List<Question> lists;
    private int maxQuestion;
    /**
     * isStop marks an exam that was paused at least once; isEnd is set once the result is shown.
     */
    private boolean isExam = false, isStop = false, isEnd = false;
    private CountDownTimer timer;
    /**
     * Clock state shown in themeName: minute starts at exam_time and second at 0, so the first
     * tick wraps to minute - 1 and 59, e.g. a 40 minute exam first shows 39:59.
     */
    private int second = 0, minute;
    /**
     * Parses the clock text and formats the elapsed time in examStatistic.
     */
    private SimpleDateFormat df = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
    /**
     * Built only for a timed exam when sending is allowed, and handed to SendExamDialog.
     */
    private GenerateExamResult examResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_view);

        if (getIntent().hasExtra("themaID")) {
            typeExamp = getIntent().getExtras().getInt("themaID");
        }

        if (getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getInt("app_id");
        }

        if (getIntent().hasExtra("category")) {
            driveCat = getIntent().getExtras().getInt("category");
        }

        if (getIntent().hasExtra("exam")) {
            exam = getIntent().getExtras().getInt("exam");
        }

        if (getIntent().hasExtra("time")) {
            exam_time = getIntent().getExtras().getInt("time");
        }

        if (getIntent().hasExtra("isExamp")) {
            isExam = getIntent().getExtras().getBoolean("isExamp");
        }

        // Categories run from 0 to 4 and the exam number must not be negative; any other value
        // finishes the activity.
        if (driveCat < 0 || driveCat > 4 || exam < 0) {
            finish();
        }

        checkScreenSize();
        db = new SQLDataSource(this);
        // onPostExecute runs on the main thread after onCreate returns, so loading, flipper,
        // questionView and the buttons assigned below are set by the time it uses them.
        new LoadQuestion().execute();
        loading = (ProgressBar) findViewById(R.id.loadingBar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(isExam ? R.string.exam : R.string.training);
        pregled = (Button) findViewById(R.id.pregled);
        flipper = (ViewFlipper) findViewById(R.id.questionList);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        questionView = li.inflate(isExam ? R.layout.question_clock_view : R.layout.question_view, null);
        resultView = li.inflate(isExam ? R.layout.exam_time_result : R.layout.exam_result, null);
        setButtons();
        // Both question layouts provide casesName; in an exam the timer writes the clock there, in
        // training changeViewData writes the set number.
        themeName = (TextView) questionView.findViewById(R.id.casesName);
        minute = exam_time;
        // The countdown lasts exam_time minutes and ticks once a second.
        timer = new CountDownTimer(minute * ONE_MINUTE_TO_MILLISECONDS, 1000) {

            @Override
            public void onTick(long l) {
                second--;
                if (second < 0) {
                    minute--;
                    second = 59;
                }
                // A restarted countdown runs its whole length again, so the exam ends when the
                // clock shown here, which carries on from where it stopped, runs out.
                if (minute < 0) {
                    cancel();
                    onFinish();
                    return;
                }
                // With minutes left the clock reads m:ss, e.g. 5:07; in the last minute it shows
                // bare seconds, e.g. 45, which examStatistic reads as 0:45.
                themeName.setText(((minute > 0) ? (minute + ":") : "") + ((second < 10 && minute > 0) ? "0" : "") + second);
            }

            @Override
            public void onFinish() {
                // Both the natural end and the early stop in onTick land here, so ZERO_TIMER is on
                // screen when examStatistic reads the clock, and the full exam time is recorded.
                themeName.setText(ZERO_TIMER);
                endExam();
            }
        };
    }

    /**
     * Forces portrait on screens narrower than Constants.DEVICE_WIDTH pixels; wider screens keep
     * the default orientation handling.
     */
    private void checkScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.widthPixels < Constants.DEVICE_WIDTH) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an exam has a clock to stop; training pauses with no change of state.
        if (isExam) {
            isStop = true;
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog appears only for an exam that was paused and has not ended, and the clock
        // stays stopped until the user confirms.
        if (isExam && isStop && !isEnd) {
            AlertDialog.Builder build = new AlertDialog.Builder(ExamQuestionsActivity.this);
            build.setMessage(R.string.continue_exam_info).setPositiveButton(R.string.dialog_exam_continue,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            timer.start();
                        }
                    });
            build.show();
        }
    }

    /**
     * Wires all four buttons to onClick; in an exam the check button becomes the end-exam button.
     */
    private void setButtons() {
        prevBtn = (ImageButton) findViewById(R.id.prevBtn);
        prevBtn.setOnClickListener(this);
        nextBtn = (ImageButton) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        checkBtn = (Button) findViewById(R.id.checkBtn);
        checkBtn.setOnClickListener(this);
        pregled.setOnClickListener(this);
        if(isExam) {
            checkBtn.setText(R.string.end_exam);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.prevBtn:
            // Going back to index 0 hides the back button.
            questionPos--;
            if (questionPos == 0) {
                view.setVisibility(View.INVISIBLE);
            }

            // Leaving the last question hides the finish button, shows Next again, and removes the
            // result view if present. removeView does nothing when resultView is not in the flipper.
            if (questionPos < (maxQuestion - 1)) {
                pregled.setVisibility(View.INVISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                removeStatistic();
            }
            changeViewData(questionPos);
            prevFlipper();
            break;
        case R.id.nextBtn:
            questionPos++;
            if (questionPos == maxQuestion) {
                return;
            }

            if (questionPos > 0) {
                prevBtn.setVisibility(View.VISIBLE);
            }
            // Reaching the last index, e.g. 29 of 30 questions, shows the finish button in place
            // of Next.
            if (questionPos == maxQuestion - 1) {
                pregled.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
            }

            if (questionPos < maxQuestion) {
                changeViewData(questionPos);
            }

            nextFlipper();

            break;
        case R.id.checkBtn:
            // In training the button marks the current question as checked and redraws its
            // answers; in an exam it asks before ending.
            if(isExam) {
                endExamDialog();
            } else {
                validQuestion();
            }
            break;
        case R.id.pregled:
            endExam();
            break;
        }
    }

    private void endExam() {
        // isEnd keeps onResume from offering to continue after the result is shown, and the
        // countdown stops so that it cannot end the exam a second time.
        isEnd = true;
        timer.cancel();
        addStatistic();
        // All navigation and finish buttons are gone, so the result view cannot be paged away
        // from.
        nextBtn.setVisibility(View.GONE);
        prevBtn.setVisibility(View.GONE);
        checkBtn.setVisibility(View.GONE);
        pregled.setVisibility(View.GONE);
        // resultView was just added after questionView, so showNext moves to it.
        nextFlipper();
    }

    private void endExamDialog() {
        // The countdown is paused while the dialog is open. Declining starts it again from the time
        // shown, confirming ends the exam.
        timer.cancel();
        AlertDialog.Builder build = new AlertDialog.Builder(ExamQuestionsActivity.this);
        build.setMessage(R.string.exit_exam_dialog_message)
                .setPositiveButton(R.string.dialog_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        endExam();
                    }
                })
                .setNegativeButton(R.string.dialog_negative_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        timer.start();
                    }
                });
        build.show();
    }

    /**
     * Back uses the left animations and forward the right ones; the flipper shows questionView
     * again with its new data.
     */
    private void prevFlipper() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        flipper.stopFlipping();
        flipper.clearAnimation();
        flipper.showPrevious();
    }

    private void nextFlipper() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
        flipper.stopFlipping();
        flipper.clearAnimation();
        flipper.showNext();
    }

    private void removeStatistic() {
        flipper.removeView(resultView);
    }

    /**
     * examStatistic fills the result view before it joins the flipper behind questionView.
     */
    private void addStatistic() {
        examStatistic();
        flipper.addView(resultView);
    }

    class LoadQuestion extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and stores the set in lists and maxQuestion for
            // onPostExecute and the navigation code.
            lists = db.getListovki(typeExamp, driveCat, exam, appId);
            maxQuestion = lists.size();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // questionView becomes the flipper's first child even for an empty set; with no
            // questions the navigation and check buttons keep their layout visibility and the
            // countdown is cancelled.
            flipper.addView(questionView);
            if (maxQuestion > 0) {
                changeViewData(questionPos);
                nextBtn.setVisibility(View.VISIBLE);
                checkBtn.setVisibility(View.VISIBLE);
            } else {
                timer.cancel();
            }
            loading.setVisibility(View.INVISIBLE);
            // If the activity paused before loading finished, the countdown waits for the continue
            // dialog instead of starting here. An exam with no questions gets no countdown.
            if (isExam && !isStop && maxQuestion > 0) {
                timer.start();
            }
        }
    }

    /**
     * Refills the shared questionView with the question at position; callers keep position between
     * 0 and maxQuestion - 1.
     */
    private void changeViewData(int position) {
        themeName.setVisibility(View.VISIBLE);
        if (!isExam) {
            // In an exam themeName carries the clock, so only training writes the set number
            // there.
            themeName.setText(String.format(getString(R.string.training_position), exam));
        }

        TextView questionPosition = (TextView) questionView.findViewById(R.id.answerPosition);
        questionPosition.setText(String.format(getString(R.string.question_position), (position + 1), maxQuestion));

        TextView answerPoints = (TextView) questionView.findViewById(R.id.answerPoints);
        answerPoints.setText(String.format(getString(R.string.answer_points), lists.get(position).getPoints(),
                lists.get(position).getCorrect()));

        ImageView questionImage = (ImageView) questionView.findViewById(R.id.questionImage);
        if (lists.get(position).getType().equals("question_image")) {
            // The image name is looked up as a drawable resource of this package; an unknown name
            // gives id 0, whose lookup throws NotFoundException and hides the image.
            String imageUrl = "drawable/" + lists.get(position).getQuestion_image();

            int resImg = getResources().getIdentifier(imageUrl, null, getPackageName());
            try {
                Drawable image = getResources().getDrawable(resImg);
                questionImage.setVisibility(View.VISIBLE);
                questionImage.setImageDrawable(image);
            } catch (Resources.NotFoundException e) {
                questionImage.setVisibility(View.GONE);
            }
        } else {
            questionImage.setVisibility(View.GONE);
        }

        TextView name = (TextView) questionView.findViewById(R.id.questionName);
        name.setText(Html.fromHtml(lists.get(position).getName()));
        name.setTypeface(Typeface.SANS_SERIF);

        // A new adapter per question rebuilds the answer list from this question's answers.
        AnswersAdapter adapter = new AnswersAdapter(lists.get(position), this);
        ListView answerList = (ListView) questionView.findViewById(R.id.answersList);
        answerList.setAdapter(adapter);
    }

    private void validQuestion() {
        // The checked flag stays on the Question, so the fresh adapter redraws the answers in
        // checked state, and changeViewData passes the same flagged question when the user returns
        // to it.
        lists.get(questionPos).setChecked(true);
        ListView answerList = (ListView) flipper.getCurrentView().findViewById(R.id.answersList);
        AnswersAdapter adapter = new AnswersAdapter(lists.get(questionPos), this);
        adapter.notifyDataSetChanged();
        answerList.setAdapter(adapter);
    }

    /**
     * Show exam result
     */
    private void examStatistic() {
        ArrayList<QuestionInfos> question_list = new ArrayList<QuestionInfos>();
        ExamInfo examInfo = db.getExamInfo(Constants.THEME_QUESTION[0], appId);
        int correct = 0, wrong = 0, point = 0, pos = 1;
        // A question counts as correct only when all its correct answers are selected and nothing
        // else: with getCorrect 2, picking both correct answers and one wrong gives correctAnswers
        // 2 but selected 3, so it is wrong and earns no points.
        for (Question question : lists) {
            QuestionInfos qi = new QuestionInfos();
            int correctAnswers = 0, selected = 0;
            for (Answer answer : question.getAnswers()) {
                if (answer.isSelected()) {
                    selected++;
                }

                if (answer.isCorrect() && answer.isSelected()) {
                    correctAnswers++;
                }
            }

            if (question.getCorrect() == correctAnswers && question.getCorrect() == selected) {
                correct++;
                point += question.getPoints();
                qi.setCorrect(true);
            } else {
                wrong++;
                qi.setCorrect(false);
            }
            qi.setQuestion(question);
            // pos numbers the questions from 1 in list order for the review list.
            qi.setPosition(pos);
            question_list.add(qi);
            pos++;
        }
        TextView roww1 = (TextView) resultView.findViewById(R.id.roww1);
        Date date = null;
        String examTime = null;
        String result = null;

        if (isExam) {
            // The remaining time is taken from the text the timer last wrote to casesName.
            String currentTime = ((TextView) questionView.findViewById(R.id.casesName)).getText().toString();
            // A clock at 00:00 means time ran out, so the full exam time is recorded.
            if (!currentTime.contains(ZERO_TIMER)) {
                Date actualTime = null;
                try {
                    // Elapsed time is exam_time minus the remaining time shown. With 40 minutes
                    // and 12:30 left, this gives 27:30; the bare seconds of the last minute read
                    // as 0 minutes.
                    actualTime = df.parse(exam_time + ":00");
                } catch (ParseException e1) {
                }
                try {
                    // Bare seconds get a 0: prefix so the mm:ss pattern can parse them.
                    date = df.parse((currentTime.contains(":") ? "" : "0:") + currentTime);
                } catch (ParseException e) {
                }

                long time = actualTime.getTime();
                if (date != null) {
                    time -= date.getTime();
                }
                date = new Date(time);
                roww1.setText(df.format(date.getTime()));
                examTime = df.format(date.getTime());
            } else {
                roww1.setText(exam_time + ":00");
                examTime = exam_time + ":00";
            }
        } else {
            roww1.setText(String.format(getString(R.string.exam_number), exam));
        }


        TextView roww2 = (TextView) resultView.findViewById(R.id.roww2);
        result = roww2.getText().toString();
        // Passing needs at least examInfo.correct points; below that roww2 keeps its layout text,
        // which also becomes the result handed to examResult, and imageView1 stays shown.
        if (point >= examInfo.correct) {
            roww2.setText(R.string.exam_success_result);
            result = getString(R.string.exam_success_result);
            resultView.findViewById(R.id.imageView1).setVisibility(View.GONE);
        }

        TextView roww3 = (TextView) resultView.findViewById(R.id.roww3_value);
        roww3.setText(String.valueOf(point));

        TextView roww4 = (TextView) resultView.findViewById(R.id.roww4_value);
        roww4.setText(String.valueOf(correct));

        TextView roww5 = (TextView) resultView.findViewById(R.id.roww5_value);
        roww5.setText(String.valueOf(wrong));


        // One intent serves both review buttons; each click sets isCorrect before starting it.
        final Intent viewQuestionInfo = new Intent(this, ListGridQuestionActivity.class);
        viewQuestionInfo.putExtra("questionInfos", question_list);
        viewQuestionInfo.putExtra("app_id", appId);
        viewQuestionInfo.putExtra("exam", exam);

        // isAllowSendExam returns true, so in an exam the send button is shown and examResult is
        // built.
        final boolean isAllowSendExam = isAllowSendExam();

        if (isExam && isAllowSendExam) {
            examResult = new GenerateExamResult(question_list, db, driveCat, exam);
            examResult.setTime(examTime);
            examResult.setPoints(point);
            examResult.setExamInfo(result);
        }

        ImageView correctBtn = (ImageView) resultView.findViewById(R.id.positiveBtn);
        correctBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewQuestionInfo.putExtra("isCorrect", true);
                startActivity(viewQuestionInfo);
            }
        });

        ImageView wrongBtn = (ImageView) resultView.findViewById(R.id.negativeBtn);
        wrongBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewQuestionInfo.putExtra("isCorrect", false);
                startActivity(viewQuestionInfo);
            }
        });

        Button startBtn = (Button) resultView.findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishes this set and opens a new start screen: BeginExamActivity with exam 0
                // after an exam, QuestionExampActivity after training.
                finish();
                if (isExam) {
                    Intent intent = new Intent(ExamQuestionsActivity.this, BeginExamActivity.class);
                    intent.putExtra("category", driveCat);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("isExamp", isExam);
                    intent.putExtra("exam", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ExamQuestionsActivity.this, QuestionExampActivity.class);
                    intent.putExtra("category", driveCat);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("isExamp", isExam);
                    startActivity(intent);
                }
            }
        });

        if (isExam) {
            Button sendExam = (Button) resultView.findViewById(R.id.sendExam);
            sendExam.setVisibility(isAllowSendExam ? View.VISIBLE : View.INVISIBLE);
            sendExam.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // examResult is set whenever this button is visible, since both depend on
                    // isExam and isAllowSendExam.
                    new SendExamDialog(ExamQuestionsActivity.this, examResult).show();
                }
            });
        }
    }

    /**
     * @param path The name of the asset file to open
     * @return The bitmap, or null if the file can not be opened
     */
    private Bitmap getBitmapFromAsset(String path) {
        AssetManager assetManager = getAssets();
        Bitmap bitmap = null;

        InputStream istr;

        try {
            istr = assetManager.open(path);
            // decodeStream also returns null when the file opens but is not a decodable image.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            Log.w(TAG, "Can not open the template exam");
            return null;
        }

        return bitmap;
    }

    /**
     * Check if the exam result may be sent
     * @return true if allowed to send the exam
     */
    private boolean isAllowSendExam() {
        return true;
    }
}
