/*
 * Stand-in for the servers the app calls, which can't be had here: the licence server
 * (https://app-server.example, checkCode: it always refuses) and the content servers
 * (http://quiz-server.example: install, checkUpdate; http://updates.example: update), which
 * answer from the SQL files under the data directory (<app>/<version>.sql, one statement a line).
 * It is an HTTP proxy on 127.0.0.1: the JVM's http(s).proxyHost/proxyPort point the app at it.
 */
package org.daldevia.android.zebraprofi.stubs;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {
    private static final String LICENCE_HOST = "app-server.example";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final File dataDir;
    private final SSLSocketFactory tls;
    private final ServerSocket server;

    public StubServer() throws Exception {
        this(new File("stubs/data"));
    }

    /** Takes the key for app-server.example from the PKCS12 file named by -Dstub.keystore. */
    public StubServer(final File dataDir) throws Exception {
        this.dataDir = dataDir;
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptAll);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private static void daemon(final Runnable job) {
        final Thread thread = new Thread(job, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptAll() {
        while (true) {
            try {
                final Socket socket = server.accept();
                daemon(() -> serve(socket));
            } catch (final IOException e) {
                return;
            }
        }
    }

    /** One request a connection: a GET in absolute form, or a CONNECT to the licence server. */
    private void serve(final Socket socket) {
        try (Socket s = socket) {
            final String[] request = readHead(s.getInputStream());
            if (request.length < 2) {
                return;
            }
            if (!request[0].equals("CONNECT")) {
                final URI uri = URI.create(request[1]);
                answer(s.getOutputStream(), request[0], uri.getHost(), uri.getRawPath());
            } else if (request[1].equals(LICENCE_HOST + ":443")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                // Conscrypt, Robolectric's first provider, can't wrap a socket with read-ahead bytes.
                try (SSLSocket ssl = (SSLSocket) tls.createSocket(s, "127.0.0.1", s.getPort(), true)) {
                    ssl.setUseClientMode(false);
                    final String[] inner = readHead(ssl.getInputStream());
                    if (inner.length >= 2) {
                        answer(ssl.getOutputStream(), inner[0], LICENCE_HOST, URI.create(inner[1]).getRawPath());
                    }
                }
            } else {
                send(s.getOutputStream(), null);
            }
        } catch (final IOException | RuntimeException e) {
            // The client went away or sent no HTTP; the connection is dropped.
        }
    }

    /** Reads byte by byte up to the blank line, so none of the TLS bytes after a CONNECT is taken. */
    private static String[] readHead(final InputStream in) throws IOException {
        final ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            final int b = in.read();
            if (b < 0) {
                break;
            }
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        final String text = head.toString(StandardCharsets.ISO_8859_1);
        return text.substring(0, Math.max(0, text.indexOf("\r\n"))).split(" ");
    }

    private void answer(final OutputStream out, final String method, final String host, final String path)
            throws IOException {
        Object body = null;
        try {
            body = method.equals("GET") ? route(host, path.split("/")) : null;
        } catch (final NumberFormatException e) {
            // A version or app that is not a number is an unknown path.
        }
        send(out, body);
    }

    /** Maps /android/{call}/{args...} on each host to its answer; null for an unknown path. */
    private Object route(final String host, final String[] p) throws IOException {
        if (p.length < 3 || !p[0].isEmpty() || !p[1].equals("android")) {
            return null;
        }
        final int args = p.length - 3;
        if (host.equals(LICENCE_HOST) && p[2].equals("checkCode") && args == 3) {
            // No code is ever accepted.
            final Map<String, Object> refusal = new LinkedHashMap<>();
            refusal.put("error", true);
            refusal.put("version", "");
            return refusal;
        }
        if (host.equals("quiz-server.example") && p[2].equals("install") && args == 3) {
            return content(number(p[5]), number(p[4]));
        }
        if (host.equals("updates.example") && p[2].equals("update") && (args == 2 || args == 3)) {
            // The version segment is left out while the app has none.
            return content(number(p[p.length - 1]), args == 3 ? number(p[4]) : 0);
        }
        if (host.equals("quiz-server.example") && p[2].equals("checkUpdate") && args == 2) {
            final int app = number(p[4]);
            if (app < 1 || app > 3) {
                return null;
            }
            final Map<String, Object> versions = new LinkedHashMap<>();
            if (app != 2) {
                versions.put("version", newest(versions(1)));
            }
            if (app != 1) {
                versions.put("version2", newest(versions(2)));
            }
            return versions;
        }
        return null;
    }

    private static int number(final String segment) {
        if (!segment.matches("-?\\d+")) {
            throw new NumberFormatException(segment);
        }
        return Integer.parseInt(segment);
    }

    /** The app's newest version and every statement of its files newer than the one asked. */
    private Map<String, Object> content(final int app, final int since) throws IOException {
        if (!new File(dataDir, String.valueOf(app)).isDirectory()) {
            return null;
        }
        final TreeMap<Integer, File> files = versions(app);
        final List<String> statements = new ArrayList<>();
        for (final File file : files.tailMap(since, false).values()) {
            for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    statements.add(line);
                }
            }
        }
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", newest(files));
        answer.put("data", statements);
        return answer;
    }

    private TreeMap<Integer, File> versions(final int app) {
        final TreeMap<Integer, File> files = new TreeMap<>();
        final File[] all = new File(dataDir, String.valueOf(app)).listFiles();
        for (final File file : all == null ? new File[0] : all) {
            final String name = file.getName();
            if (name.matches("\\d+\\.sql")) {
                files.put(Integer.parseInt(name.substring(0, name.length() - 4)), file);
            }
        }
        return files;
    }

    private static int newest(final TreeMap<Integer, File> files) {
        return files.isEmpty() ? 0 : files.lastKey();
    }

    private static void send(final OutputStream out, final Object body) throws IOException {
        final byte[] json = body == null ? new byte[0] : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        final String head = (body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + json.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(json);
        out.flush();
    }
}
