package org.daldevia.android.zebraprofi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Installs an app's content from the content stand-in the way a valid code does: through
 * InstallDataTask, which also stores the licence key and version. Async tasks run in line.
 */
final class Content {
    private Content() {
    }

    static void install(final int appId) throws Exception {
        StubServers.start(RuntimeEnvironment.getApplication());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new InstallDataTask(RuntimeEnvironment.getApplication(), appId).execute("p");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
