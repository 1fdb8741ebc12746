/*
 * Robolectric tests of three things: the app picker, the per-app category menu and the question
 * type menu. Each test builds activities, clicks their buttons and compares the next started
 * intent with a string from describe, which is the simple class name followed by the extras sorted
 * by key. start checks an intent in that way and then builds the activity it names, so a test can
 * follow a chain of screens. The fields opens and lastOpen keep a running count of ChooseApp
 * launches across openUntil calls within one test, so the rate popup's schedule is checked as one
 * sequence.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.daldevia.android.zebraprofi.dialog.FullScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3 and 12: ChooseApp with its rate popup, the locked menu, the question type menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Number of ChooseApp activities built so far in the current test. JUnit makes a new instance
     * for each test method, so it starts at zero, and each openUntil call continues from it, so
     * calls must pass rising targets.
     */
    private int opens;
    /**
     * ChooseApp built most recently by openUntil; the test clicks its buttons and reads the
     * intents it started.
     */
    private Activity lastOpen;

    @Test
    public void chooseAppOpensEachMenuAndAsksForARatingAfterTheFifthOpen() {
        // Builds only the first ChooseApp and expects no popup on it.
        assertEquals(Arrays.asList(), openUntil(1));
        final Activity choose = lastOpen;
        choose.findViewById(R.id.rukovoditeli).performClick();
        // The rukovoditeli button opens the menu with app_id=1, whose layout has the cargo button
        // but no test questions button; vodachi gives app_id=2 and the reverse set.
        Activity menu = start(shadowOf(choose).getNextStartedActivity(), "CategoryActivity{app_id=1}");
        assertNotNull(menu.findViewById(R.id.transportCargoBtn));
        assertNull(menu.findViewById(R.id.testQuestionsBtn));
        choose.findViewById(R.id.vodachi).performClick();
        menu = start(shadowOf(choose).getNextStartedActivity(), "CategoryActivity{app_id=2}");
        assertNotNull(menu.findViewById(R.id.testQuestionsBtn));
        assertNull(menu.findViewById(R.id.transportCargoBtn));

        // Builds opens 2 through 6; only the sixth adds a dialog, so the popup comes after the
        // fifth open.
        assertEquals(Arrays.asList(6), openUntil(6));
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the negative click before the next opens are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // After the decline, opens 7 to 22 bring the popup back only on opens 21 and 22.
        assertEquals(Arrays.asList(21, 22), openUntil(22));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes the last ChooseApp start an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(lastOpen).getNextStartedActivity().getAction());
        // After acceptance, opens 23 to 40 show no popup at all.
        assertEquals(Arrays.asList(), openUntil(40));
    }

    @Test
    public void menuIsLockedUntilLicensedThenEachButtonOpensItsScreen() throws Exception {
        // Row 0 holds app 1's content buttons and row 1 holds app 2's; screens holds the expected
        // describe string at the same indices, so the two tables must stay aligned.
        final int[][] buttons = {
            {R.id.transportPassengersBGBtn, R.id.transrpotCargoBGBtn, R.id.transportPassengersBtn,
                R.id.transportCargoBtn, R.id.dangerSignsBtn, R.id.inkotermsBtn, R.id.lawRegulationsBtn,
                R.id.methodologyExamBtn},
            {R.id.testQuestionsBtn, R.id.openQuestionsBtn, R.id.cousesBtn, R.id.checkListBtn, R.id.jobAndRest,
                R.id.tahograph, R.id.infoBtn, R.id.dangerSignsBtn, R.id.inkotermsBtn, R.id.lawRegulationsBtn,
                R.id.methodologyExamBtn}};
        final String[][] screens = {
            {"QuestionTypeActivity{category=1}", "QuestionTypeActivity{category=2}",
                "QuestionTypeActivity{category=3}", "QuestionTypeActivity{category=4}", "DangersSignsActivity{}",
                "InkotermsActivity{}", "LawsRegulationsActivity{}",
                "ViewStaticPageActivity{app_id=1, slug=methodology-exam}"},
            {"EducationActivity{app_id=2, category=1}",
                "OpenQuestionCategoryActivity{app_id=2, category=1, question_type=open}",
                "CasesActivity{app_id=2, category=1, question_type=case}", "CheckListActivity{}",
                "AdditionalContentActivity{type=1}", "AdditionalContentActivity{type=2}",
                "AdditionalContentActivity{type=3}", "DangersSignsActivity{}", "InkotermsActivity{}",
                "LawsRegulationsActivity{}", "ViewStaticPageActivity{app_id=2, slug=methodology-exam}"}};
        // Before content is installed, each content button is disabled and only keyBtn works,
        // opening RegisterCode with the menu's app id.
        for (int app = 1; app <= 2; app++) {
            final Activity menu = menu(app);
            for (final int id : buttons[app - 1]) {
                assertFalse(menu.findViewById(id).isEnabled());
            }
            assertTrue(menu.findViewById(R.id.keyBtn).isEnabled());
            menu.findViewById(R.id.keyBtn).performClick();
            assertEquals("RegisterCode{app_id=" + app + "}", describe(shadowOf(menu).getNextStartedActivity()));
        }
        // Installs content for both apps; the menus are then built anew and every listed button
        // must be enabled.
        Content.install(1);
        Content.install(2);
        for (int app = 1; app <= 2; app++) {
            final Activity menu = menu(app);
            for (int i = 0; i < buttons[app - 1].length; i++) {
                assertTrue(menu.findViewById(buttons[app - 1][i]).isEnabled());
                menu.findViewById(buttons[app - 1][i]).performClick();
                // getNextStartedActivity consumes the intent, so each check sees only the intent
                // of the click just made.
                assertEquals(screens[app - 1][i], describe(shadowOf(menu).getNextStartedActivity()));
            }
        }
    }

    @Test
    public void categoryButtonOpensQuestionTypeMenuOfThatCategory() throws Exception {
        Content.install(1);
        final Activity menu = menu(1);
        menu.findViewById(R.id.transportCargoBtn).performClick();
        // The cargo button of app 1 maps to category 4, as in the screens table above.
        final Activity types = start(shadowOf(menu).getNextStartedActivity(), "QuestionTypeActivity{category=4}");
        assertEquals(types.getString(R.string.international_transport_cargo_title),
                ((TextView) types.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(R.drawable.transport_cargo_btn,
                shadowOf(((ImageView) types.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        // Shared prefix; each question type button only adds its own question_type value after it.
        final String extras = "{app_id=1, category=4, question_type=";
        types.findViewById(R.id.testQuestionBtn).performClick();
        assertEquals("TypeExampActivity" + extras + "test}", describe(shadowOf(types).getNextStartedActivity()));
        types.findViewById(R.id.openQuestionBtn).performClick();
        assertEquals("OpenQuestionCategoryActivity" + extras + "open}",
                describe(shadowOf(types).getNextStartedActivity()));
        types.findViewById(R.id.caseBtn).performClick();
        assertEquals("CasesActivity" + extras + "case}", describe(shadowOf(types).getNextStartedActivity()));
        types.findViewById(R.id.infoBtn).performClick();
        // The info button shows a FullScreen dialog instead of starting an activity, and the
        // dialog's WebView loads a bundled asset.
        final FullScreen info = (FullScreen) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("file:///android_asset/profi.html",
                shadowOf((android.webkit.WebView) info.findViewById(R.id.infoText)).getLastLoadedUrl());
    }

    /**
     * Builds and resumes the category menu for app id 1 or 2; package-private and static.
     */
    static Activity menu(final int app) {
        return Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("app_id", app)).setup().get();
    }

    /** Checks the started intent and starts its activity the way Android would. */
    @SuppressWarnings("unchecked")
    static Activity start(final Intent intent, final String expected) {
        // The class name in the intent's component is loaded by reflection; if it cannot be found,
        // the ClassNotFoundException becomes an AssertionError so the test fails.
        assertEquals(expected, describe(intent));
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup().get();
        } catch (final ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The started screen's simple class name with its extras in key order. */
    static String describe(final Intent intent) {
        // A TreeMap sorts the keys, so the extras print as {app_id=1, category=4} whatever order
        // the Bundle holds; with no extras it prints {}, as in "DangersSignsActivity{}".
        final TreeMap<String, Object> extras = new TreeMap<>();
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (final String key : bundle.keySet()) {
                extras.put(key, bundle.get(key));
            }
        }
        // Expects an explicit intent that names a component.
        final String name = intent.getComponent().getClassName();
        // Keeps the text after the last dot, e.g. a fully qualified CategoryActivity name becomes
        // "CategoryActivity".
        return name.substring(name.lastIndexOf('.') + 1) + extras;
    }

    /** Opens ChooseApp until the given open; returns the opens on which the rate popup showed. */
    private List<Integer> openUntil(final int upTo) {
        final List<Integer> popups = new ArrayList<>();
        while (opens < upTo) {
            // Dialog count before the launch; a larger count afterwards means this open showed the
            // popup.
            final int shown = ShadowDialog.getShownDialogs().size();
            // setup runs create, start and resume, so whatever ChooseApp does on launch happens
            // here.
            lastOpen = Robolectric.buildActivity(ChooseApp.class).setup().get();
            opens++;
            if (ShadowDialog.getShownDialogs().size() > shown) {
                popups.add(opens);
            }
        }
        return popups;
    }
}
