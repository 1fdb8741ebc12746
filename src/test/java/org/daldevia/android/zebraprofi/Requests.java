package org.daldevia.android.zebraprofi;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Records each URL the app opens (HttpURLConnection asks the default ProxySelector for every one)
 * and passes the choice on to the selector it replaces, so the requests still reach the stand-in.
 */
final class Requests extends ProxySelector {
    private final ProxySelector previous = ProxySelector.getDefault();
    final List<String> urls = new ArrayList<>();

    static Requests record() {
        final Requests requests = new Requests();
        ProxySelector.setDefault(requests);
        return requests;
    }

    void stop() {
        ProxySelector.setDefault(previous);
    }

    @Override
    public List<Proxy> select(final URI uri) {
        urls.add(uri.toString());
        return previous.select(uri);
    }

    @Override
    public void connectFailed(final URI uri, final SocketAddress address, final IOException e) {
        previous.connectFailed(uri, address, e);
    }
}
