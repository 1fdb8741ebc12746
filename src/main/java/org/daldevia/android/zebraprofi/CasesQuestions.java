/*
 * Steps through the questions of one case one at a time, showing each answer only when the user
 * asks for it. On every onResume, LoadQuestion fetches the questions in the background and places
 * a single inflated questionView into the ViewFlipper. The prev and next buttons change
 * questionPos, rewrite that same view through changeViewData, then flip with a slide animation.
 * The check button reveals the answer. On the last question, the next button gives way to a button
 * that opens the case list.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Context;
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
import org.daldevia.android.zebraprofi.model.CasesQuestion;

public class CasesQuestions  extends Activity implements View.OnClickListener {
    private List<CasesQuestion> lists;
    private ImageButton nextBtn,prevBtn;
    private RelativeLayout answerHolder;
    private Button checkBtn;
    private ViewFlipper flipper;
    private ProgressBar loading;
    private SQLDataSource db;
    private int typeExamp;
    /**
     * questionPos survives the reload done on each resume, so the screen comes back on the
     * question the user left. maxQuestion is set from the loaded list size.
     */
    private int questionPos = 0,maxQuestion,appId=1;
    private Button casesBtn;
    private long casesId;
    private TextView answerPlaceholder ;
    private WebView answerView;
    private View questionView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases_questions);
        // Screens narrower than Constants.DEVICE_WIDTH pixels are locked to portrait, and wider
        // ones keep any orientation.
        checkScreenSize();
        db = new SQLDataSource(this);
        if(getIntent().hasExtra("category") && getIntent().hasExtra("cases_id")) {
            typeExamp = getIntent().getExtras().getInt("category");
            casesId = getIntent().getExtras().getLong("cases_id");
        }else{
            finish();
        }
        if(getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getInt("app_id");
        }

        loading = (ProgressBar)findViewById(R.id.loadingBar);
        loading.setVisibility(View.VISIBLE);
        flipper = (ViewFlipper)findViewById(R.id.questionList);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One view is reused for every question. App id 2 uses a scrolling variant of the layout.
        questionView = inflater.inflate(appId==2?R.layout.cases_question_view_scroll:R.layout.cases_question_view, null);
        setButtons();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so the questions are fetched again each time
        // the screen returns.
        new LoadQuestion().execute();
        super.onResume();
    }

    private void checkScreenSize(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if(metrics.widthPixels<Constants.DEVICE_WIDTH){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    private void setButtons(){
        prevBtn = (ImageButton)findViewById(R.id.prevBtn);
        prevBtn.setOnClickListener(this);
        // Starts hidden because the first question shown is at position 0.
        prevBtn.setVisibility(View.INVISIBLE);
        nextBtn = (ImageButton)findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        checkBtn = (Button)findViewById(R.id.checkBtn);
        checkBtn.setOnClickListener(this);
        casesBtn = (Button) findViewById(R.id.openQuestionBtn);
        casesBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.prevBtn:

                // Example with 3 questions: going back from position 1 to 0 hides prev. Since 0 is
                // below 2, the next button reappears and the cases button hides.
                questionPos--;
                if(questionPos<=0) {
                    v.setVisibility(View.INVISIBLE);
                }
                if(questionPos<(maxQuestion-1)){
                    nextBtn.setVisibility(View.VISIBLE);
                    casesBtn.setVisibility(View.INVISIBLE);
                }
                // The content is rewritten before flipping. The flipper holds only questionView,
                // so showPrevious lands on that same view.
                changeViewData(questionPos);
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                flipper.stopFlipping();
                flipper.clearAnimation();
                flipper.showPrevious();
                break;
            case R.id.nextBtn:
                questionPos++;
                if(questionPos>0) {
                    prevBtn.setVisibility(View.VISIBLE);
                }
                // Example with 3 questions: moving from position 1 to 2 reaches the last index, so
                // next hides and the cases button takes its place.
                if((questionPos)==(maxQuestion-1)){
                    v.setVisibility(View.INVISIBLE);
                    casesBtn.setVisibility(View.VISIBLE);
                }
                changeViewData(questionPos);
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                flipper.stopFlipping();
                flipper.clearAnimation();
                flipper.showNext();
                break;
            case R.id.checkBtn:
                // changeViewData has already loaded the answer into the hidden answerView. This
                // step only swaps visibility, with fade animations.
                Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_out);
                answerPlaceholder.setAnimation(fadeOut);
                answerPlaceholder.setVisibility(View.GONE);
                Animation fadeInCase = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_answer_fade_in);
                answerView.setAnimation(fadeInCase);
                answerView.setVisibility(View.VISIBLE);

                break;
            case R.id.openQuestionBtn:
                // Opens the case list for the same category and app as a new activity on top of
                // this one.
                Intent openLearn = new Intent(this, CasesActivity.class);
                openLearn.putExtra("category", typeExamp);
                openLearn.putExtra("app_id", appId);

                startActivity(openLearn);
                break;

        }
    }
    private void changeViewData(int i){
        // Stops clicks that arrive before LoadQuestion has filled the list. An index equal to the
        // size passes the size check and is then stopped by the caught IndexOutOfBoundsException.
        if(lists==null) return;
        if(i>lists.size()) return;
        try {
            CasesQuestion item = lists.get(i);
        }catch(IndexOutOfBoundsException ex){
            return ;
        }
        TextView position = (TextView)questionView.findViewById(R.id.answerPosition);
        position.setText(String.format(getString(R.string.question_position),(i+1),maxQuestion));
        TextView questionNum = (TextView)questionView.findViewById(R.id.casesName);
        questionNum.setText(lists.get(i).getCaseShortName());

        ImageView imgView = (ImageView)questionView.findViewById(R.id.questionImage);
        // A null type leaves the image view as it was for the previous question. "question_image"
        // shows the named drawable, and any other type hides the image.
        if(lists.get(i).getType()!=null) {
            if (lists.get(i).getType().equals("question_image")) {
                String mDrawableName = "drawable/" + lists.get(i).getQuestion_image();
                // getIdentifier returns 0 for an unknown name. getDrawable then throws
                // NotFoundException, which hides the image.
                int resId = getResources().getIdentifier(mDrawableName, null, getPackageName());
                try {
                    Drawable res = getResources().getDrawable(resId);
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageDrawable(res);
                } catch (Resources.NotFoundException e) {
                    imgView.setVisibility(View.GONE);
                }
            } else {
                imgView.setVisibility(View.GONE);
            }
        }
        TextView questionName = (TextView)questionView.findViewById(R.id.questionName);
        questionName.setText(Html.fromHtml(lists.get(i).getName()));
        answerHolder = (RelativeLayout)questionView.findViewById(R.id.answerHolder);
        answerPlaceholder = (TextView)questionView.findViewById(R.id.answerPlaceholder);
        // Each question starts with the placeholder visible and the answer hidden until the check
        // button is pressed.
        answerPlaceholder.setVisibility(View.VISIBLE);
        answerView = (WebView)questionView.findViewById(R.id.answerView);
        answerView.setVisibility(View.INVISIBLE);
        // Below API level 18 the old content is also cleared with clearView before the new answer
        // loads.
        if(Build.VERSION.SDK_INT < 18)
        {
            answerView.clearView();
        }
        answerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        answerView.loadUrl("about:blank");
        answerView.clearCache(true);
        // The asset base URL lets relative paths in the answer markup resolve to files bundled in
        // the app's assets.
        answerView.loadDataWithBaseURL("file:///android_asset/", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/>" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>body { background: #00C4F0; color: #FFFFFF; }</style>" +
                "</head><body>"+lists.get(i).getAnswer()+"</body></html>", "text/html", "utf-8", null);

    }
    class LoadQuestion extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread and writes lists and maxQuestion. onPostExecute and the
            // click handlers then read both on the UI thread.
            lists = db.caseQuestionsList(typeExamp,casesId,appId);
            maxQuestion = lists.size();
            return null;
        }
        @Override
        protected void onPostExecute(Void params) {
            // With no questions, the progress bar stays visible and no view is added.
            if(maxQuestion>0) {
                loading.setVisibility(View.GONE);
                // Clearing before adding keeps exactly one child in the flipper across repeated
                // resumes.
                flipper.removeAllViews();
                changeViewData(questionPos);
                flipper.addView(questionView);
                // The last question, or a single one, hides next and shows the cases button.
                if(questionPos>=maxQuestion-1){
                    nextBtn.setVisibility(View.INVISIBLE);
                    casesBtn.setVisibility(View.VISIBLE);
                }else{
                    nextBtn.setVisibility(View.VISIBLE);
                    casesBtn.setVisibility(View.INVISIBLE);
                }
                checkBtn.setVisibility(View.VISIBLE);
                loading.setVisibility(View.INVISIBLE);
            }
        }

    }
    @Override
    public void onBackPressed() {
        // For app id 2, back reopens the case list for the first exam type and closes this screen.
        // CLEAR_TOP drops screens above an existing CasesActivity in the task. Other app ids use
        // the normal back behaviour.
        if(appId==2) {
            Intent openCases = new Intent(this, CasesActivity.class);
            openCases.putExtra("category", Constants.EXAMP_TYPE[0]);
            openCases.putExtra("app_id", appId);
            openCases.putExtra("question_type", QuestionTypeActivity.QUESTION_TYPE[2]);
            openCases.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openCases);
            finish();
        }else{
            super.onBackPressed();
        }
    }

}
