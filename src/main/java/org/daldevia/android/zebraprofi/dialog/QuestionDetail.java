/*
 * Full-screen dialog that shows one question in detail: header texts, an optional picture, the
 * question text rendered from HTML, and a list of its answers. The constructor takes the position
 * and the question from the QuestionInfos, formats three string resources with them, and hands the
 * question to AnswersAdapter to fill the list. The close button dismisses the dialog.
 */
package org.daldevia.android.zebraprofi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.adapter.AnswersAdapter;
import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.model.Question;
import org.daldevia.android.zebraprofi.model.QuestionInfos;

public class QuestionDetail extends Dialog implements View.OnClickListener {

    public QuestionDetail(Context context, QuestionInfos info, int examNumber, int position) {
        super(context, R.style.AppTheme_FullScreen);
        setContentView(R.layout.question_detail_dialog_layout);

        int questionPosition = info.getPosition();
        Question question = info.getQuestion();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(String.format(context.getString(R.string.training_position), examNumber));

        TextView answerPosition = (TextView) findViewById(R.id.answerPosition);
        // The first placeholder gets the question's own stored position, and the second gets the
        // position argument passed in by the caller.
        answerPosition.setText(String.format(context.getString(R.string.question_position), questionPosition, position));

        TextView answerPoints = (TextView) findViewById(R.id.answerPoints);
        answerPoints.setText(String.format(context.getString(R.string.answer_points), question.getPoints(), question.getCorrect()));

        ImageView image = (ImageView) findViewById(R.id.questionImage);

        // Only questions whose type equals QUESTION_IMAGE get a picture. The stored image name is
        // resolved to a drawable id by name at runtime, so a name x is looked up as "drawable/x"
        // in this app's package.
        if(question.getType().equals(Constants.QUESTION_IMAGE)) {
            String resURI = "drawable/" + question.getQuestion_image();
            // get the drawable resource id
            int resId = context.getResources().getIdentifier(resURI, null, context.getPackageName());
            try {
                Drawable drawable = context.getResources().getDrawable(resId);
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(drawable);
            } catch (Resources.NotFoundException e) {
                image.setVisibility(View.GONE);
            }
        } else {
            image.setVisibility(View.GONE);
        }

        TextView questionName = (TextView) findViewById(R.id.questionName);
        // The question text is parsed as HTML, so markup stored with it is rendered rather than
        // shown literally.
        questionName.setText(Html.fromHtml(question.getName()));
        questionName.setTypeface(Typeface.SANS_SERIF);
        AnswersAdapter adapter = new AnswersAdapter(question, context, true);
        ListView list = (ListView) findViewById(R.id.answersList);
        list.setAdapter(adapter);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.closeBtn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
