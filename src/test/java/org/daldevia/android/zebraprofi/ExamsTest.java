/*
 * Drives training and the timed exam through the real screens. Each screen is built from the
 * intent the previous one started, so the flow follows the app's navigation from TypeExampActivity
 * through BeginExamActivity to ExamQuestionsActivity and its result views. App 1's content is
 * installed before each test. On the paused main looper, idleFor advances the clock and runs the
 * countdown's posted ticks, so the tests read the clock and the time used at exact points. The
 * helpers answer a chosen number of questions correctly, open grid cells through their adapter and
 * read text.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.daldevia.android.zebraprofi.dialog.QuestionDetail;
import org.daldevia.android.zebraprofi.dialog.SendExamDialog;
import org.daldevia.android.zebraprofi.model.Answer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 14 and 15: training and the timed exam, from TypeExampActivity to the result, its grids and
 * the sending of the report. App 1's content (version 2): 6 questions a test, 1 point each, 4 to
 * pass, 15 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    @Before
    public void setUp() throws Exception {
        Content.install(1);
    }

    /** Job 14. */
    @Test
    public void trainingShowsSummaryResultGridsAndDetail() {
        // Category 2 of app 1 opens the training list, whose grid is built below.
        final Activity type = start(TypeExampActivity.class, new Intent().putExtra("category", 2).putExtra("app_id", 1));
        type.findViewById(R.id.trainingBtn).performClick();
        final Activity grid = start(shadowOf(type).getNextStartedActivity());
        final GridView gridView = grid.findViewById(R.id.examGridView);
        // Cell 0 is the random pick and cell 3 shows "3", so cell n from 1 upward stands for test
        // n.
        assertEquals(grid.getString(R.string.random), text(cell(gridView, 0)));
        assertEquals("3", text(cell(gridView, 3)));

        cell(gridView, 0).performClick();
        final Intent random = shadowOf(grid).getNextStartedActivity();
        final Activity randomBegin = start(random);
        assertEquals(BeginExamActivity.class.getName(), random.getComponent().getClassName());
        assertFigures(randomBegin);
        randomBegin.findViewById(R.id.startBtn).performClick();
        final int randomExam = shadowOf(randomBegin).getNextStartedActivity().getIntExtra("exam", 0);
        // The random pick lands on a test number from 1 to 18.
        assertTrue(randomExam >= 1 && randomExam <= 18);

        cell(gridView, 3).performClick();
        final Activity begin = start(shadowOf(grid).getNextStartedActivity());
        assertFigures(begin);
        begin.findViewById(R.id.startBtn).performClick();

        // startExam idles the looper so the questions are loaded before they are answered.
        final Activity exam = startExam(shadowOf(begin).getNextStartedActivity());
        assertEquals(grid.getString(R.string.training_position, 3), text(exam.findViewById(R.id.casesName)));
        // Three correct answers out of six, with four needed to pass. Each of the three value rows
        // shows 3, and the result is a fail.
        answerAll(exam, 3);
        exam.findViewById(R.id.pregled).performClick();
        // In training, roww1 holds the test number; in the timed exam the same row holds the time
        // used.
        assertEquals(exam.getString(R.string.exam_number, 3), text(exam.findViewById(R.id.roww1)));
        assertEquals("3", text(exam.findViewById(R.id.roww3_value)));
        assertEquals("3", text(exam.findViewById(R.id.roww4_value)));
        assertEquals("3", text(exam.findViewById(R.id.roww5_value)));
        assertEquals(exam.getString(R.string.exam_fail_result), text(exam.findViewById(R.id.roww2)));

        exam.findViewById(R.id.negativeBtn).performClick();
        // The wrong answers screen lists question 4 first, because questions 1 to 3 were answered
        // correctly.
        final Activity wrong = start(shadowOf(exam).getNextStartedActivity());
        assertEquals(exam.getString(R.string.incorrect_count_answer, 3), text(wrong.findViewById(R.id.title)));
        final GridView wrongGrid = wrong.findViewById(R.id.listGrid);
        assertEquals("4", text(cell(wrongGrid, 0)));

        exam.findViewById(R.id.positiveBtn).performClick();
        final Activity right = start(shadowOf(exam).getNextStartedActivity());
        final GridView rightGrid = right.findViewById(R.id.listGrid);
        assertEquals(3, rightGrid.getAdapter().getCount());
        // Cell 1 of the right answers grid is question 2 of 6, and its detail dialog carries the
        // training title.
        cell(rightGrid, 1).performClick();
        final Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof QuestionDetail);
        assertEquals(exam.getString(R.string.question_position, 2, 6), text(detail.findViewById(R.id.answerPosition)));
        assertEquals(exam.getString(R.string.training_position, 3), text(detail.findViewById(R.id.title)));
    }

    /** Job 15. */
    @Test
    public void timedExamEndsWithTimeUsedAndSendsTheReport() {
        final Intent toExam = examIntent();
        final int number = toExam.getIntExtra("exam", 0);
        final Activity exam = startExam(toExam);

        // The clock shows 899 minus the seconds idled, and the time used is one more than those
        // seconds. After 59 s the clock reads 14:00, and the time used at the end is 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("14:00", text(exam.findViewById(R.id.casesName)));
        answerAll(exam, 6);
        exam.findViewById(R.id.checkBtn).performClick();
        // Pressing check asks for confirmation; the positive button ends the exam and fills the
        // result rows.
        final AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(exam.getString(R.string.exit_exam_dialog_message), shadowOf(end).getMessage().toString());
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:00", text(exam.findViewById(R.id.roww1)));
        assertEquals("6", text(exam.findViewById(R.id.roww3_value)));
        assertEquals(exam.getString(R.string.exam_success_result), text(exam.findViewById(R.id.roww2)));

        exam.findViewById(R.id.sendExam).performClick();
        final Dialog send = ShadowDialog.getLatestDialog();
        assertTrue(send instanceof SendExamDialog);
        // Sending with every field empty sets an error on each of the five fields.
        send.findViewById(R.id.sendEmail).performClick();
        for (final int id : new int[] {R.id.fnameText, R.id.mnameText, R.id.lnameText, R.id.egnText, R.id.emailText}) {
            assertNotNull(((EditText) send.findViewById(id)).getError());
        }
        type(send, R.id.fnameText, "Иван");
        type(send, R.id.mnameText, "Петров");
        type(send, R.id.lnameText, "Иванов");
        type(send, R.id.egnText, "8001011234");
        type(send, R.id.emailText, "examiner@");
        ((EditText) send.findViewById(R.id.emailText)).setError(null);
        send.findViewById(R.id.sendEmail).performClick();
        assertNotNull(((EditText) send.findViewById(R.id.emailText)).getError());
        // While a field is invalid, no share activity is started.
        assertNull(shadowOf(exam).getNextStartedActivity());

        type(send, R.id.emailText, "examiner@school.example");
        send.findViewById(R.id.sendEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A valid send starts an ACTION_CHOOSER whose wrapped intent carries the report in
        // EXTRA_TEXT.
        final Intent chooser = shadowOf(exam).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final String report = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The report opens with the test number, the category, the examinee's names, the ID
        // number, the time and the points. "\n6. " shows that the sixth question is listed too.
        assertTrue(report, report.startsWith("Изпитен тест № " + number + "\n\nКатегория Превоз пътници\n\n"
                + "Изпитван Иван Петров Иванов\nЕГН: 8001011234\nВреме: 01:00\nБрой точки: 6\n"));
        assertTrue(report, report.contains("\n6. "));
    }

    /**
     * The countdown's ends: running out ends the exam with the whole time used; a finish in the
     * last minute, where the clock shows bare seconds, counts the seconds used; after a pause or a
     * declined end the clock carries on and still ends the exam in time; the finish button stops it.
     */
    @Test
    public void countdownRunsOutAndCountsTheLastMinute() {
        final Activity outOfTime = startExam(examIntent());
        // Running out shows 00:00, counts the whole 15:00 as time used and hides the check button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("00:00", text(outOfTime.findViewById(R.id.casesName)));
        assertEquals("15:00", text(outOfTime.findViewById(R.id.roww1)));
        assertEquals(View.GONE, outOfTime.findViewById(R.id.checkBtn).getVisibility());

        final Activity lastMinute = startExam(examIntent());
        // 899 − 854 = 45, shown as bare seconds under a minute; finishing then counts 855 s, which
        // is 14:15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(854));
        assertEquals("45", text(lastMinute.findViewById(R.id.casesName)));
        lastMinute.findViewById(R.id.checkBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14:15", text(lastMinute.findViewById(R.id.roww1)));

        // The controller is kept so that the activity can be paused and resumed in place.
        final ActivityController<ExamQuestionsActivity> left =
                Robolectric.buildActivity(ExamQuestionsActivity.class, examIntent()).setup();
        final Activity carriedOn = left.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        left.pause().resume();
        // After resuming, the latest alert dialog is confirmed to go on with the exam.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        carriedOn.findViewById(R.id.checkBtn).performClick();
        // Declining the end leaves the exam running; 14 min 5 s more brings the clock from 13:58
        // to 00:00, which ends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13:58", text(carriedOn.findViewById(R.id.casesName)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14).plusSeconds(5));
        assertEquals("00:00", text(carriedOn.findViewById(R.id.casesName)));
        assertEquals(View.GONE, carriedOn.findViewById(R.id.checkBtn).getVisibility());

        final Activity finished = startExam(examIntent());
        answerAll(finished, 6);
        finished.findViewById(R.id.pregled).performClick();
        // After the finish button, 15 more minutes of idling leave the result at 6 points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals("6", text(finished.findViewById(R.id.roww3_value)));
    }

    /** TypeExampActivity exam (passengers) -> BeginExamActivity -> its Start: the exam's intent. */
    private static Intent examIntent() {
        final Activity type = start(TypeExampActivity.class, new Intent().putExtra("category", 1).putExtra("app_id", 1));
        type.findViewById(R.id.examBtn).performClick();
        final Activity begin = start(shadowOf(type).getNextStartedActivity());
        assertEquals(begin.getString(R.string.exam), text(begin.findViewById(R.id.title)));
        begin.findViewById(R.id.startBtn).performClick();
        return shadowOf(begin).getNextStartedActivity();
    }

    private static Activity start(final Class<? extends Activity> type, final Intent intent) {
        return start(intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * The class comes from the intent's component, so any intent a screen starts can be built; a
     * missing class fails the test.
     */
    private static Activity start(final Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idling after setup lets the questions posted to the main looper load before the test goes
     * on.
     */
    private static Activity startExam(final Intent intent) {
        final Activity exam = start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return exam;
    }

    /** Answers the questions in order, the first `right` fully correct, the rest with one wrong box. */
    private static void answerAll(final Activity exam, final int right) {
        // Each list row must exist before its box can be clicked, so the list is populated once
        // per question.
        for (int q = 0; q < 6; q++) {
            final ListView answers = exam.findViewById(R.id.answersList);
            shadowOf(answers).populateItems();
            boolean wrongDone = false;
            for (int i = 0; i < answers.getAdapter().getCount(); i++) {
                final boolean correct = ((Answer) answers.getAdapter().getItem(i)).isCorrect();
                // Reads as q < right ? correct : (!correct && !wrongDone). A right question gets
                // every correct box; any other gets only its first incorrect box and no correct
                // one.
                if (q < right ? correct : !correct && !wrongDone) {
                    answers.getChildAt(i).findViewById(R.id.answerCheckBox).performClick();
                    wrongDone = !correct;
                }
            }
            // Next is pressed after questions 1 to 5 only, so the exam stays on question 6.
            if (q < 5) {
                exam.findViewById(R.id.nextBtn).performClick();
            }
        }
    }

    /** exam_infos 'p': questions, points, correct needed, minutes. */
    private static void assertFigures(final Activity begin) {
        // The values are 6 questions, 6 points, 4 correct needed to pass and 15 minutes.
        assertEquals("6", text(begin.findViewById(R.id.row1_value)));
        assertEquals("6", text(begin.findViewById(R.id.row2_value)));
        assertEquals("4", text(begin.findViewById(R.id.row3_value)));
        assertEquals("15", text(begin.findViewById(R.id.row4_value)));
    }

    private static View cell(final GridView grid, final int position) {
        // A null convertView makes the adapter build a new, detached cell, so the grid needs no
        // layout pass.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(final View view) {
        return ((TextView) view).getText().toString();
    }

    private static void type(final Dialog dialog, final int id, final String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }
}
