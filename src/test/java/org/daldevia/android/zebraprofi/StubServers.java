package org.daldevia.android.zebraprofi;

import android.content.Context;
import android.provider.Settings;

import org.daldevia.android.zebraprofi.stubs.StubServer;

/**
 * Starts the stand-in servers of stubs/ once per JVM and points the app's URLs at them through
 * the JVM's proxy settings; the key of -Dstub.keystore is also the trust store.
 */
public final class StubServers {
    private StubServers() {
    }

    /** Call in @Before: the device id is reset with the rest of Robolectric's state. */
    public static synchronized void start(final Context context) throws Exception {
        if (System.getProperty("http.proxyPort") == null) {
            final String port = String.valueOf(new StubServer().getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", System.getProperty("stub.keystore"));
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                "robolectric-device");
    }
}
