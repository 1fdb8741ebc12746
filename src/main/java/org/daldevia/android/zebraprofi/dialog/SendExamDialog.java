/*
 * Collects the examinee's three name parts, egn and a recipient address, validates them, and hands
 * the exam report to an email app. On a send click every field is checked, so that all errors show
 * at once. Only when all checks pass are the details copied into the GenerateExamResult and a
 * CreateExamResult task started with the address. That task shows a progress dialog and passes the
 * address through its background step. It then builds an ACTION_SEND intent with getExamContent as
 * the body, closes this dialog and opens the app chooser.
 */
package org.daldevia.android.zebraprofi.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.coords.GenerateExamResult;
import org.daldevia.android.zebraprofi.help.Helper;

public class SendExamDialog extends Dialog implements View.OnClickListener {

    /**
     * Reset to true at the start of every send click, so failures from an earlier attempt do not
     * block a corrected one.
     */
    private boolean isValid = true;
    private EditText fname;
    private EditText mname;
    private EditText lname;
    private EditText egn;
    private EditText emailTo;
    private GenerateExamResult examResult;
    private Context context;

    public SendExamDialog(Context context, GenerateExamResult examResult) {
        super(context, R.style.AppTheme_FullScreen);
        setContentView(R.layout.send_exam_dialog);
        this.context = context;
        this.examResult = examResult;
        settingUI();

        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    private void settingUI() {
        fname = (EditText) findViewById(R.id.fnameText);
        mname = (EditText) findViewById(R.id.mnameText);
        lname = (EditText) findViewById(R.id.lnameText);
        egn = (EditText) findViewById(R.id.egnText);
        emailTo = (EditText) findViewById(R.id.emailText);
        findViewById(R.id.sendEmail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.closeBtn:
                dismiss();
                break;
            case R.id.sendEmail:
                isValid = true;

                // Each check runs on its own instead of stopping at the first failure, so every
                // invalid field gets its error marker in a single click.
                if (fname.getText().length() == 0) {
                    fname.setError(context.getString(R.string.fname_error));
                    isValid = false;
                }

                if (mname.getText().length() == 0) {
                    mname.setError(context.getString(R.string.mname_error));
                    isValid = false;
                }

                if (lname.getText().length() == 0) {
                    lname.setError(context.getString(R.string.lname_error));
                    isValid = false;
                }

                if (egn.getText().length() == 0) {
                    egn.setError(context.getString(R.string.egn_error));
                    isValid = false;
                }

                if (!Helper.isValidEmail(emailTo.getText().toString())) {
                    emailTo.setError(context.getString(R.string.emailto_error));
                    isValid = false;
                }

                if (isValid) {
                    // With a null examResult, a click that passes validation does nothing. No
                    // details are stored and no email is prepared.
                    if(examResult != null) {
                        examResult.addExamInfo(fname.getText().toString(),
                                mname.getText().toString(),
                                lname.getText().toString(),
                                egn.getText().toString());
                        CreateExamResult createExamResult = new CreateExamResult();
                        createExamResult.execute(emailTo.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so it reads the outer dialog's context and examResult directly and can close
     * the outer dialog when it finishes.
     */
    class CreateExamResult extends AsyncTask<String, Void, Void> {

        private ProgressDialog pd;
        private String toEmail;

        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog on the dialog's context; it is dismissed first thing
            // in onPostExecute.
            pd = ProgressDialog.show(context, "", context.getString(R.string.generate_exam_picture_email_attached), true);
        }

        @Override
        protected Void doInBackground(String... params) {

            // The background step only stores the address for onPostExecute. The report itself is
            // built on the main thread there.
            toEmail = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            email.putExtra(Intent.EXTRA_TEXT, examResult.getExamContent());

            // EXTRA_EMAIL takes an array of addresses, here holding the single validated
            // recipient.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
            email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));
            email.setType("text/html");

            // AsyncTask has no dismiss method, so this closes the enclosing SendExamDialog before
            // the chooser opens.
            dismiss();
            context.startActivity(Intent.createChooser(email, "Send email using"));
        }

    }
}
