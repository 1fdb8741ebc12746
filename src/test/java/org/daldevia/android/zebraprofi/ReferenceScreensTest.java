/*
 * Robolectric tests of the reference screens: the danger sign grid and its detail page, the
 * inkoterms and laws lists, the methodology pages, the additional content lists and the help
 * dialogs. Each test installs content with Content.install, builds a list screen and idles the
 * main looper so its data loads. It then clicks an entry and builds the activity from the intent
 * that entry started, checking the title and the HTML given to the WebView. The helpers
 * loadedList, body, text and idle hold these shared steps.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.daldevia.android.zebraprofi.dialog.FullScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-11, 19 and 20: the reference screens and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceScreensTest {

    @Test
    public void dangerSignsGridShowsPicturesAndTapOpensDetail() throws Exception {
        Content.install(1);
        // visible() attaches the grid to a window so that its cells are laid out; getChildAt below
        // needs them.
        final Activity grid = Robolectric.buildActivity(DangersSignsActivity.class).setup().visible().get();
        // Runs the loading work posted to the main looper before the count is read.
        idle();
        final GridView view = grid.findViewById(R.id.gridview);
        assertEquals(6, view.getCount());
        // Position 1 is the second sign; its name text and picture are checked.
        final View cell = view.getChildAt(1);
        assertEquals("2.1", ((TextView) cell.findViewById(R.id.signName)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.signPicture)).getDrawable());

        // Clicks position 1 with row id 1; the detail screen is built from the intent this starts.
        view.performItemClick(cell, 1, 1);
        final Intent next = shadowOf(grid).getNextStartedActivity();
        final Activity detail = Robolectric.buildActivity(DangersSingsDetailActivity.class, next).setup().get();
        assertEquals(R.drawable.etiket_2_1, shadowOf(((ImageView) detail.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());
        assertEquals("2.1", text(detail, R.id.name));
        assertEquals("Клас 2.1 - запалими газове", text(detail, R.id.descriptionValue));

        // With no extras, the detail screen shows the missing-label toast and finishes itself.
        final Activity none = Robolectric.buildActivity(DangersSingsDetailActivity.class).setup().get();
        assertEquals(none.getString(R.string.no_exist_label_icon_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void inkotermsEntryOpensItsPageWithSearchBar() throws Exception {
        Content.install(1);
        final Activity list = Robolectric.buildActivity(InkotermsActivity.class).setup().get();
        // Four inkoterms entries come from the content installed for app 1.
        final ListView view = loadedList(list);
        assertEquals(4, view.getCount());
        shadowOf(view).performItemClick(0);
        final Activity page = Robolectric.buildActivity(ViewStaticPageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("EXW - франко завода", text(page, R.id.title));
        assertTrue(body(page).contains("Продавачът предоставя стоката"));

        // The search icon swaps the title bar for the search bar.
        page.findViewById(R.id.searchIcon).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.titleLayout).getVisibility());
        // WebView's find is a no-op under Robolectric: typing and stepping must only run through.
        ((EditText) page.findViewById(R.id.searchText)).setText("стоката");
        page.findViewById(R.id.findNext).performClick();
        page.findViewById(R.id.findPrev).performClick();
        // Closing the search brings the title bar back, and closeBtn then finishes the page.
        page.findViewById(R.id.closeSearch).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleLayout).getVisibility());
        page.findViewById(R.id.closeBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void lawWithUrlOpensItAndOneWithoutOpensStaticPage() throws Exception {
        Content.install(1);
        final Activity list = Robolectric.buildActivity(LawsRegulationsActivity.class).setup().get();
        final ListView view = loadedList(list);
        assertEquals(3, view.getCount());
        // Entry 0 has a url, so it starts ACTION_VIEW with that url; entry 1 has none and opens a
        // static page with its title and HTML body.
        shadowOf(view).performItemClick(0);
        final Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://laws.example/zdvp", web.getDataString());

        shadowOf(view).performItemClick(1);
        final Activity page = Robolectric.buildActivity(ViewStaticPageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Наредба за обществен превоз", text(page, R.id.title));
        assertTrue(body(page).contains("обществен превоз на пътници"));
    }

    @Test
    public void methodologyButtonOpensEachAppsPage() throws Exception {
        Content.install(1);
        Content.install(2);
        // Expected page titles, indexed by app - 1.
        final String[] names = {"Методика на изпита", "Методика на обучението"};
        for (int app = 1; app <= 2; app++) {
            final Activity menu = Robolectric.buildActivity(CategoryActivity.class,
                    new Intent().putExtra("app_id", app)).setup().get();
            menu.findViewById(R.id.methodologyExamBtn).performClick();
            final Activity page = Robolectric.buildActivity(ViewStaticPageActivity.class,
                    shadowOf(menu).getNextStartedActivity()).setup().get();
            assertEquals(names[app - 1], text(page, R.id.title));
            // The page body is HTML that starts with a paragraph tag.
            assertTrue(body(page).startsWith("<p>"));
        }
    }

    @Test
    public void additionalContentButtonsListTheirTypeAndOpenEntries() throws Exception {
        Content.install(2);
        final Activity menu = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("app_id", 2)).setup().get();
        // button, title, entry count, position with a url, the url, the other entry's title
        final Object[][] rows = {
            {R.id.jobAndRest, R.string.title_activity_job_vacantions, 3, 0, "https://jobs.example/drivers",
                "Почивки на водача"},
            {R.id.tahograph, R.string.title_activity_tahograph, 2, 1, "https://tachograph.example/guide",
                "Видове тахографи"},
            {R.id.infoBtn, R.string.title_activity_info, 3, 1, "https://ecodriver.example", "За програмата"},
        };
        for (final Object[] row : rows) {
            // Each row's button starts AdditionalContentActivity for its type; the list is built
            // from that intent.
            menu.findViewById((Integer) row[0]).performClick();
            final Activity list = Robolectric.buildActivity(AdditionalContentActivity.class,
                    shadowOf(menu).getNextStartedActivity()).setup().get();
            assertEquals(list.getString((Integer) row[1]), text(list, R.id.title));
            final ListView view = loadedList(list);
            // getCount is autoboxed, so it is compared as an Integer with the Integer in the row.
            assertEquals(row[2], view.getCount());
            final int withUrl = (Integer) row[3];
            shadowOf(view).performItemClick(withUrl);
            final Intent web = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(row[4], web.getDataString());
            // 1 - withUrl picks the other of positions 0 and 1 (0 gives 1, 1 gives 0), so every
            // row must use only 0 or 1 here.
            shadowOf(view).performItemClick(1 - withUrl);
            final Activity page = Robolectric.buildActivity(ViewStaticPageActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            assertEquals(row[5], text(page, R.id.title));
            assertTrue(body(page).startsWith("<p>"));
        }
    }

    @Test
    public void everyHelpIconShowsItsBundledPageAndCloseClosesIt() throws Exception {
        Content.install(1);
        // screen, app id, exam mode, icon, page
        final Object[][] rows = {
            {QuestionTypeActivity.class, 1, false, R.id.infoBtn, "profi.html"},
            {QuestionTypeActivity.class, 2, false, R.id.infoBtn, "profi2.html"},
            {EducationActivity.class, 1, false, R.id.infoIcon, "education.html"},
            {QuestionExampActivity.class, 1, true, R.id.infoIcon, "exam.html"},
            {QuestionExampActivity.class, 2, false, R.id.infoIcon, "training2.html"},
            {BeginExamActivity.class, 2, true, R.id.infoIcon, "exam2.html"},
            {BeginExamActivity.class, 1, false, R.id.infoIcon, "training.html"},
        };
        for (final Object[] row : rows) {
            // The extras set the app id and exam mode, which pick the help page:
            // QuestionExampActivity with app 1 in exam mode gives exam.html, with app 2 out of
            // exam mode training2.html.
            @SuppressWarnings("unchecked")
            final Activity screen = Robolectric.buildActivity((Class<Activity>) row[0], new Intent()
                    .putExtra("category", 1).putExtra("app_id", (Integer) row[1])
                    .putExtra("isExamp", (Boolean) row[2])).setup().get();
            screen.findViewById((Integer) row[3]).performClick();
            final Dialog help = ShadowDialog.getLatestDialog();
            assertTrue(help instanceof FullScreen && help.isShowing());
            assertEquals("file:///android_asset/" + row[4],
                    shadowOf((WebView) help.findViewById(R.id.infoText)).getLastLoadedUrl());
            // The page must exist in the assets; the \A delimiter makes Scanner read the whole
            // stream as one token, which must contain a body tag.
            try (InputStream in = screen.getAssets().open((String) row[4])) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<body"));
            }
            // The dialog's own close button dismisses it.
            help.findViewById(R.id.closeBtn).performClick();
            assertFalse(help.isShowing());
        }
    }

    /**
     * Idles so the list's posted loading finishes, checks that the list is visible, then has the
     * adapter create its rows so that performItemClick finds them.
     */
    private static ListView loadedList(final Activity activity) {
        idle();
        final ListView view = activity.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(view).populateItems();
        return view;
    }

    private static String body(final Activity page) {
        // Pages are given as an HTML string through loadDataWithBaseURL, so the data from the last
        // such call is the body.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
