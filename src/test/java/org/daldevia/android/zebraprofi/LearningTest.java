/*
 * Follows education, open questions and cases from the menus of app 1 and app 2. Each test
 * installs app 1's content and walks its screens, then installs app 2's and checks the shorter
 * route that app takes. tap and pick start the screen the previous one launched, hand its expected
 * description to MenuTest.start, and idle the main looper so that the lists loaded by AsyncTasks
 * are filled. answer and reveal check the answer marks or the answer page after the check button.
 * leaveAndReturn pauses and resumes a screen to show that it reloads at the question it was on.
 */
package org.daldevia.android.zebraprofi;

import static org.daldevia.android.zebraprofi.MenuTest.describe;
import static org.daldevia.android.zebraprofi.MenuTest.menu;
import static org.daldevia.android.zebraprofi.MenuTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13, 16 and 17: education, open questions and cases, followed from the menus. */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    @Test
    public void educationShowsThemesThenQuestionsWhoseCheckMarksCorrectAndWrongAnswers() throws Exception {
        Content.install(1);
        // Each expected string gives the started screen's class with its extras, sorted by key.
        final Activity types = tap(menu(1), R.id.transportPassengersBGBtn, "QuestionTypeActivity{category=1}");
        final Activity type = tap(types, R.id.testQuestionBtn,
                "TypeExampActivity{app_id=1, category=1, question_type=test}");
        Activity themes = tap(type, R.id.educationBtn, "EducationActivity{app_id=1, category=1}");
        // App 1's theme list shows the info icon.
        assertEquals(View.VISIBLE, themes.findViewById(R.id.infoIcon).getVisibility());
        final Activity questions = pick(themes, "Безопасност на движението",
                "EducationQuestionsActivity{app_id=1, category=1, position=1, themaID=1}");
        assertEquals("Тема 1", text(questions, R.id.title));
        // Choice 1 of three is picked; the rows are marked error, correct and error in that order.
        answer(questions, "Каква е най-високата разрешена скорост на автобус извън населено място?", 1,
                R.drawable.checkbox_error, R.drawable.checkbox_correct, R.drawable.checkbox_error);
        assertEquals(View.INVISIBLE, questions.findViewById(R.id.openQuestionBtn).getVisibility());
        click(questions, R.id.nextBtn);
        assertEquals("Кои действия намаляват умората при дълъг курс?", text(questions, R.id.questionName));
        assertEquals("Въпрос 2 от 2", text(questions, R.id.answerPosition));
        // On question 2 of 2 the next button is hidden; on question 1 the previous button is
        // hidden.
        assertEquals(View.INVISIBLE, questions.findViewById(R.id.nextBtn).getVisibility());
        click(questions, R.id.prevBtn);
        assertEquals("Въпрос 1 от 2", text(questions, R.id.answerPosition));
        assertEquals(View.INVISIBLE, questions.findViewById(R.id.prevBtn).getVisibility());
        click(questions, R.id.nextBtn);
        // Once the screen reloads on resume, next is still hidden, so the screen stays on question
        // 2.
        leaveAndReturn(questions);
        assertEquals(View.INVISIBLE, questions.findViewById(R.id.nextBtn).getVisibility());
        // From the questions, this button leads back to the theme list.
        tap(questions, R.id.openQuestionBtn, "EducationActivity{app_id=1, category=1}");

        Content.install(2);
        // App 2's menu opens the theme list directly, with no question-type screen in between.
        themes = tap(menu(2), R.id.testQuestionsBtn, "EducationActivity{app_id=2, category=1}");
        answer(pick(themes, "Икономично шофиране",
                "EducationQuestionsActivity{app_id=2, category=1, position=1, themaID=1}"),
                "Кое намалява разхода на гориво?", 0,
                R.drawable.checkbox_correct, R.drawable.checkbox_error, R.drawable.checkbox_error);
    }

    @Test
    public void openQuestionCheckRevealsTheAnswerAndLeadsBackToTheCategoriesAndEachAppTitlesItsOwnTheme() throws Exception {
        Content.install(1);
        final Activity types = tap(menu(1), R.id.transportPassengersBGBtn, "QuestionTypeActivity{category=1}");
        final Activity categories = tap(types, R.id.openQuestionBtn,
                "OpenQuestionCategoryActivity{app_id=1, category=1, question_type=open}");
        final Activity questions = pick(categories, "Безопасност на движението",
                "OpenQuestionsActivity{app_id=1, category=1, open_question_id=1}");
        // The screen's title is the chosen category's name.
        assertEquals("Безопасност на движението", text(questions, R.id.title));
        assertEquals("Кога водачът ползва предпазен колан?", text(questions, R.id.questionName));
        reveal(questions, "Винаги, когато превозното средство е оборудвано с колани.");
        click(questions, R.id.nextBtn);
        // Moving to the next question shows the placeholder again, hiding that question's answer.
        assertEquals(View.VISIBLE, questions.findViewById(R.id.answerPlaceholder).getVisibility());
        leaveAndReturn(questions);
        assertEquals(View.INVISIBLE, questions.findViewById(R.id.nextBtn).getVisibility());
        // Going back leaves out the question_type extra that the first visit carried.
        tap(questions, R.id.openQuestionBtn, "OpenQuestionCategoryActivity{app_id=1, category=1}");

        Content.install(2);
        final Activity ecoQuestions = pick(tap(menu(2), R.id.openQuestionsBtn,
                "OpenQuestionCategoryActivity{app_id=2, category=1, question_type=open}"), "Икономично шофиране",
                "OpenQuestionsActivity{app_id=2, category=1, open_question_id=1}");
        // App 2 titles its screen with its own category.
        assertEquals("Икономично шофиране", text(ecoQuestions, R.id.title));
        assertEquals("Какво е икономично шофиране?", text(ecoQuestions, R.id.questionName));
    }

    @Test
    public void casesShowDescriptionThenQuestionsAndAppTwoGoesStraightToTheQuestions() throws Exception {
        Content.install(1);
        final Activity types = tap(menu(1), R.id.transportPassengersBGBtn, "QuestionTypeActivity{category=1}");
        Activity list = tap(types, R.id.caseBtn, "CasesActivity{app_id=1, category=1, question_type=case}");
        final Activity detail = pick(list, "Повреда по време на курс",
                "CasesDetailActivity{app_id=1, cases_id=1, category=1}");
        assertEquals("Казус 1", text(detail, R.id.title));
        assertEquals("Повреда по време на курс", text(detail, R.id.subtitle));
        // The description is loaded with loadDataWithBaseURL, whose data holds the case text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.descView)).getLastLoadDataWithBaseURL().data
                .contains("Автобус с 40 пътници спира на магистрала поради повреда."));
        Activity questions = tap(detail, R.id.startBtn, "CasesQuestions{app_id=1, cases_id=1, category=1}");
        assertEquals("Какво прави водачът първо?", text(questions, R.id.questionName));
        reveal(questions, "Включва аварийните светлини");
        click(questions, R.id.nextBtn);
        leaveAndReturn(questions);
        assertEquals(View.INVISIBLE, questions.findViewById(R.id.nextBtn).getVisibility());
        tap(questions, R.id.openQuestionBtn, "CasesActivity{app_id=1, category=1}");

        Content.install(2);
        // App 2's cases list leads straight to CasesQuestions, skipping the detail screen.
        list = tap(menu(2), R.id.cousesBtn, "CasesActivity{app_id=2, category=1, question_type=case}");
        questions = pick(list, "Задръстване", "CasesQuestions{app_id=2, cases_id=1, category=1}");
        assertEquals("Как да шофира водачът в задръстването?", text(questions, R.id.questionName));
        reveal(questions, "Плавно, с дистанция");
        // Back from app 2's questions starts the cases list again and finishes this screen.
        questions.onBackPressed();
        assertEquals("CasesActivity{app_id=2, category=1, question_type=case}",
                describe(shadowOf(questions).getNextStartedActivity()));
        assertTrue(questions.isFinishing());
    }

    /** Taps a view and starts the screen it opens; the lists load in AsyncTasks, run in line. */
    private static Activity tap(final Activity from, final int id, final String expected) {
        from.findViewById(id).performClick();
        final Activity next = start(shadowOf(from).getNextStartedActivity(), expected);
        // Idling lets the started screen's AsyncTasks post their results, so the lists are filled
        // before use.
        idle();
        return next;
    }

    /** Taps the first row of the screen's list, which must show the given name. */
    private static Activity pick(final Activity from, final String name, final String expected) {
        // The first ListView in the screen's view tree is used, so no list id needs to be known.
        final ListView list = findList(from.getWindow().getDecorView());
        // populateItems lays out the rows so that getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals(name, ((TextView) list.getChildAt(0)).getText().toString());
        // Fires the list's item click listener for row 0, with that row's view and id.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        final Activity next = start(shadowOf(from).getNextStartedActivity(), expected);
        idle();
        return next;
    }

    /** Selects one answer, checks the question and compares each row's mark. */
    private static void answer(final Activity questions, final String question, final int choice,
            final int... marks) {
        assertEquals(question, text(questions, R.id.questionName));
        final ListView answers = (ListView) questions.findViewById(R.id.answersList);
        shadowOf(answers).populateItems();
        // The answer's label is clicked, not its box.
        answers.getChildAt(choice).findViewById(R.id.answerName).performClick();
        click(questions, R.id.checkBtn);
        // The rows are populated again after the check so that they show the new marks.
        shadowOf(answers).populateItems();
        assertEquals(marks.length, answers.getChildCount());
        for (int i = 0; i < marks.length; i++) {
            final CheckBox box = (CheckBox) answers.getChildAt(i).findViewById(R.id.answerCheckBox);
            assertEquals(i == choice, box.isChecked());
            // Each box's drawable is compared by the resource it was created from.
            assertEquals(marks[i], shadowOf(box.getButtonDrawable()).getCreatedFromResId());
        }
    }

    /** Check hides the placeholder and shows the answer page, which holds the answer. */
    private static void reveal(final Activity questions, final String answer) {
        final WebView view = (WebView) questions.findViewById(R.id.answerView);
        // The answer page stays hidden until the check button is pressed.
        assertEquals(View.INVISIBLE, view.getVisibility());
        click(questions, R.id.checkBtn);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.answerPlaceholder).getVisibility());
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(answer));
    }

    /** Leaves the screen and comes back to it; onResume loads the questions again. */
    private static void leaveAndReturn(final Activity activity) {
        // The lifecycle calls go through the instrumentation, so no activity controller is needed;
        // idling lets the reload finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /**
     * Searches depth first in child order and returns the first ListView found, or null when there
     * is none.
     */
    private static ListView findList(final View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(final Activity activity, final int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
