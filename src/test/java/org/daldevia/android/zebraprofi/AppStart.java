/*
 * Boots the app under Robolectric with native graphics and starts the activity the manifest marks
 * as launcher. It then clicks Enter and builds the activity that click asked for. As each screen
 * comes up, show draws its window to a PNG under target/screens and prints every visible non-empty
 * text, depth first. The assertions check that the launcher is MainActivity and that Enter leads
 * to ChooseApp.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: does the launcher's part under Robolectric. It starts the launcher
 * activity from the package's launch intent, taps Enter, and for each screen it reaches saves a
 * picture under target/screens and prints the screen's texts. It is also the test of job 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void launcherShowsMainScreenAndEnterOpensChooseApp() throws Exception {
        StubServers.start(RuntimeEnvironment.getApplication());
        // Is null when no activity handles the main launcher intent, hence the assertNotNull.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create through resume; visible attaches the window so the decor view is laid
        // out before it is drawn.
        final Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        show(main);

        main.findViewById(R.id.enterBtn).performClick();
        // Robolectric only records a started activity, so the Intent is taken from the shadow and
        // the activity is built by hand below.
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseApp.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(ChooseApp.class, next).setup().visible().get());
    }

    private static void show(final Activity activity) throws Exception {
        final View root = activity.getWindow().getDecorView();
        // A view not yet laid out measures 0 and createBitmap rejects 0, so each side is at least
        // 1 pixel.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File dir = new File("target/screens");
        dir.mkdirs();
        // Named after the activity class, so each run overwrites the previous picture.
        final File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(final View view) {
        // isShown also checks every ancestor, so texts inside hidden containers are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
