/*
 * Tests installing, updating and the update notification of app content against the stub servers
 * started in setUp. AsyncTasks run inline, so each task's background work and result finish inside
 * execute(), and the tests only idle the main looper for posted work. Each test either installs
 * through InstallDataTask or seeds version 1 with installVersion1. It then drives RegisterCode,
 * UpdateAcitivity or MainActivity and checks the database, the values Helper stores, and the
 * dialogs, toasts, notifications or started activities. Requests records the URLs fetched during a
 * test and is stopped in tearDown.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.help.Helper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 7: install, update and the update notice against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {
    /**
     * Shared by every test as the context for the database, the stored values and the notification
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recording started anew in each setUp; the test with both licences reads its urls list.
     */
    private Requests requests;

    @Before
    public void setUp() throws Exception {
        StubServers.start(app);
        // Without this executor an AsyncTask's background work would not run inside execute(), and
        // the assertions after idle() would see nothing installed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built before any of the static Helper getters and savers below are called.
        new Helper(app);
        requests = Requests.record();
    }

    @After
    public void tearDown() {
        requests.stop();
    }

    @Test
    public void installRunsTheContentStoresTheLicenceAndUnlocksTheMenu() {
        // The task is given the activity as its context, so the success dialog and the next
        // started activity belong to this RegisterCode.
        final RegisterCode register = Robolectric.buildActivity(RegisterCode.class).setup().get();
        new InstallDataTask(register, 1).execute("p");
        idle();

        // Version 2 of app 1's content has three categories. getDriverCat returning "p" and a
        // stored version of 2 show that the licence and the version were both saved.
        assertEquals(3, new SQLDataSource(app).getCategories(1).size());
        assertEquals("p", Helper.getDriverCat("p"));
        assertEquals(2, Helper.getVersion("p_time"));
        final AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.install_success_titie), shadowOf(done).getTitle());
        // Confirming the success dialog starts CategoryActivity, whose subject buttons are then
        // checked.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        final Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        final CategoryActivity menu = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        // Once the licence is stored, every one of these eight menu buttons must be enabled.
        for (final int id : new int[] { R.id.transportPassengersBtn, R.id.transportPassengersBGBtn,
                R.id.transportCargoBtn, R.id.transrpotCargoBGBtn, R.id.dangerSignsBtn, R.id.inkotermsBtn,
                R.id.lawRegulationsBtn, R.id.methodologyExamBtn }) {
            assertTrue(menu.findViewById(id).isEnabled());
        }
    }

    @Test
    public void updateBringsTheNewerVersionAndDisablesTheButton() throws Exception {
        // Before anything is installed, the update button starts out disabled.
        assertFalse(Robolectric.buildActivity(UpdateAcitivity.class).setup().get()
                .findViewById(R.id.updateP).isEnabled());
        // Stored version 1 is older than the server's version 2, so the update button is enabled.
        installVersion1(1);
        final UpdateAcitivity update = Robolectric.buildActivity(UpdateAcitivity.class).setup().get();
        final View button = update.findViewById(R.id.updateP);
        assertTrue(button.isEnabled());
        button.performClick();
        idle();

        assertEquals(3, new SQLDataSource(app).getCategories(1).size());
        assertEquals(2, Helper.getVersion("p_time"));
        // After the update the stored version matches the server's, so the button is disabled
        // again.
        assertFalse(button.isEnabled());
        update.findViewById(R.id.backBtn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateWithBothLicencesAsksForEachLicencesOwnContent() throws Exception {
        // With both licences at version 1, one update click requests each licence's content.
        installVersion1(1);
        installVersion1(2);
        Robolectric.buildActivity(UpdateAcitivity.class).setup().get().findViewById(R.id.updateP).performClick();
        idle();

        // In order: app 1's URL, then app 2's. Both carry version 1, and they differ in the
        // licence segment and the trailing app id.
        assertEquals(List.of("http://updates.example/android/update/p/1/1",
                "http://updates.example/android/update/p2/1/2"), requests.urls);
        assertEquals(3, new SQLDataSource(app).getCategories(2).size());
        assertEquals(2, Helper.getVersion("p_time2"));
    }

    @Test
    public void newerContentGivesANotificationThatOpensUpdate() throws Exception {
        installVersion1(1);
        // Starting MainActivity triggers the version check; idle() lets its posted work raise the
        // notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        final List<Notification> notices = shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(1, notices.size());
        // The pending intent may hold several intents; the last one is checked as the screen that
        // opens.
        final Intent[] opens = shadowOf(notices.get(0).contentIntent).getSavedIntents();
        assertEquals(UpdateAcitivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void upToDateContentGivesNoNotification() throws Exception {
        // A full install stores version 2, which equals the server's, so no notice is expected.
        Content.install(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** An empty answer is a parse error: install stores no licence, update no version, no notice shows. */
    @Test
    public void emptyAnswersAreParseErrors() throws Exception {
        // Port 0 lets the system choose a free local port.
        final HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, so every answer is empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Routes every HTTP request through this server, whatever host the URL names.
        ProxySelector.setDefault(ProxySelector.of(empty.getAddress()));
        try {
            new InstallDataTask(Robolectric.buildActivity(RegisterCode.class).setup().get(), 1).execute("p");
            idle();
            // After the parse error no licence is stored, and the parse error toast is shown.
            assertNull(Helper.getDriverCat("p"));
            assertEquals(app.getString(R.string.error_parse_notification), ShadowToast.getTextOfLatestToast());

            // Seeds version 1 so that the update has something newer to fetch; the empty answer
            // leaves the stored version at 1.
            installVersion1(1);
            Robolectric.buildActivity(UpdateAcitivity.class).setup().get().findViewById(R.id.updateP).performClick();
            idle();
            assertEquals(1, Helper.getVersion("p_time"));
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        } finally {
            // A delay of 0 stops the server at once.
            empty.stop(0);
        }
    }

    /** Runs the statements of the stand-in's version 1 and stores the licence as an install does. */
    private void installVersion1(final int appId) throws Exception {
        // Each non-blank line of stubs/data/<appId>/1.sql is run as one statement. A blank line is
        // skipped rather than passed to execSQL.
        final SQLDataSource db = new SQLDataSource(app);
        db.open();
        for (final String sql : Files.readAllLines(Paths.get("stubs/data/" + appId + "/1.sql"),
                StandardCharsets.UTF_8)) {
            if (!sql.trim().isEmpty()) {
                db.execSQL(sql);
            }
        }
        db.close();
        // App 2's values are stored under keys with a "2" suffix ("p2", "p_time2"), and app 1's
        // under the bare keys.
        Helper.saveDriverCat(appId == 2 ? "p2" : "p", "p");
        Helper.saveVersion(appId == 2 ? "p_time2" : "p_time", 1);
    }

    private static void idle() {
        // Runs every task posted to the main looper that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
