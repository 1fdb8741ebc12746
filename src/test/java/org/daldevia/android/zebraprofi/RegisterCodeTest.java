/*
 * Robolectric tests of the RegisterCode screen, reached from the category menu's key button. setUp
 * starts StubServers, makes AsyncTasks run inline and records outgoing requests; tearDown stops
 * the recording. register types a code, presses the register button, idles the main looper and
 * returns the latest alert dialog, whose visible lines tell which outcome the screen chose. The
 * tests also check which URLs were requested, the help page and the send-by-email chooser.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.List;

import org.daldevia.android.zebraprofi.dialog.FullScreen;
import org.daldevia.android.zebraprofi.help.Helper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 4: entering a registration code, behind the licence server stand-in that always refuses. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCodeTest {
    /**
     * Recorder of the URLs requested during one test; set up anew before each test.
     */
    private Requests requests;

    @Before
    public void setUp() throws Exception {
        StubServers.start(RuntimeEnvironment.getApplication());
        // AsyncTask work runs on the calling thread, so the server call and its result finish
        // during the click and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        requests = Requests.record();
    }

    @After
    public void tearDown() {
        // Stops the recording so that the next test starts with no recorded URLs.
        requests.stop();
    }

    @Test
    public void wellFormedCodeIsRefusedByTheLicenceServer() {
        final RegisterCode register = openFromCategory(2);
        final AlertDialog popup = register(register, "p123456789");

        // Exactly one request is made; its path carries the code, the device id and app id 2.
        assertEquals(List.of("https://app-server.example/android/checkCode/p123456789/robolectric-device/2"),
                requests.urls);
        assertTrue(popup.isShowing());
        // A refused well-formed code shows line1 and hides line4.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.line1).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.line4).getVisibility());
        // The refusal stores no driver category for "p2".
        assertNull(Helper.getDriverCat("p2"));

        register.findViewById(R.id.helpBtn).performClick();
        final FullScreen help = (FullScreen) ShadowDialog.getLatestDialog();
        assertEquals("file:///android_asset/register2.html",
                shadowOf((WebView) help.findViewById(R.id.infoText)).getLastLoadedUrl());
        // codeZebra opens an alert dialog titled with the code_zebra string.
        register.findViewById(R.id.codeZebra).performClick();
        assertEquals(register.getString(R.string.code_zebra),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void malformedCodesAndNoNetworkSendNoRequest() {
        final RegisterCode register = openFromCategory(1);
        // "p12345678" has nine characters against ten in the well-formed code, and it shows line4
        // instead of line1.
        AlertDialog popup = register(register, "p12345678");
        assertEquals(View.GONE, popup.findViewById(R.id.line1).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.line4).getVisibility());

        // A ten-character code starting with "a" shows line1, and its send button opens a chooser
        // for an email whose text holds the code.
        popup = register(register, "a123456789");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.line1).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.line4).getVisibility());
        popup.findViewById(R.id.sendBtn).performClick();
        final Intent chooser = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Code: a123456789", email.getStringExtra(Intent.EXTRA_TEXT));

        // With no active network, the code gets a no_internet toast; the empty URL list shows that
        // none of the three codes in this test sent a request.
        shadowOf(register.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        register(register, "p123456789");
        assertEquals(register.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(requests.urls.isEmpty());
    }

    private static RegisterCode openFromCategory(final int appId) {
        final CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("app_id", appId)).setup().get();
        category.findViewById(R.id.keyBtn).performClick();
        final Intent next = shadowOf(category).getNextStartedActivity();
        // The key button must start RegisterCode; the screen is then built from that same intent.
        assertEquals(RegisterCode.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterCode.class, next).setup().get();
    }

    private static AlertDialog register(final RegisterCode register, final String code) {
        ((EditText) register.findViewById(R.id.code)).setText(code);
        register.findViewById(R.id.regBtn).performClick();
        // Runs the work posted by the click so that the popup is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
