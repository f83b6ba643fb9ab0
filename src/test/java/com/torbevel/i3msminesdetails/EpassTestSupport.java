package com.torbevel.i3msminesdetails;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import epassapi.EpassApiStub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Routes the app's requests for the e-pass host to a server on 127.0.0.1, at the port that a
 * system property names, and waits for the app's AsyncTasks, which run on real threads.
 */
final class EpassTestSupport {
    static final String HOST = "epass.odishaminerals.gov.in";
    private static final String PORT_PROPERTY = "epass.port";
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final List<Future<?>> RUNNING = new ArrayList<>();
    private static HttpServer stub;

    private EpassTestSupport() {
    }

    /** Sends the app's requests to the e-pass stand-in in stubs/, started once. */
    static void useStub() throws IOException {
        if (stub == null) {
            stub = EpassApiStub.start(0, Paths.get("stubs/epass/passes.tsv"));
        }
        routeTo(stub.getAddress().getPort());
    }

    /** Sends the app's requests to a server that answers every call with this status and body. */
    static HttpServer useServerAnswering(int status, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        routeTo(server.getAddress().getPort());
        return server;
    }

    private static void routeTo(int port) {
        // The factory can be set once per JVM, and test classes may be loaded more than once.
        if (System.getProperty(PORT_PROPERTY) == null) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!HOST.equals(url.getHost())) {
                        throw new IOException("No network here for " + url);
                    }
                    int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            });
        }
        System.setProperty(PORT_PROPERTY, Integer.toString(port));
    }

    /** Keeps hold of the app's AsyncTasks, which still run on background threads. */
    static void trackBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            synchronized (RUNNING) {
                RUNNING.add(POOL.submit(task));
            }
        });
    }

    /** Starts the screen with the intent, then lets the requests that it made finish. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        finishBackgroundWork();
        return activity;
    }

    /** Starts a circle screen with the "date" extra that MainActivity sends. */
    static <T extends Activity> T startCircle(Class<T> screen, String date) throws Exception {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("date", date));
    }

    /** Waits for every tracked AsyncTask, then runs their onPostExecute on the main looper. */
    private static void finishBackgroundWork() throws Exception {
        while (true) {
            Future<?> next;
            synchronized (RUNNING) {
                if (RUNNING.isEmpty()) break;
                next = RUNNING.remove(0);
            }
            next.get(30, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void disconnectMobileAndWifi() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, networkInfo(type, NetworkInfo.DetailedState.DISCONNECTED));
        }
    }

    private static NetworkInfo networkInfo(int type, NetworkInfo.DetailedState state) {
        return ShadowNetworkInfo.newInstance(state, type, 0, true, NetworkInfo.State.valueOf(state.name()));
    }

    /** A Wi-Fi-only device: no network info for the mobile type, Wi-Fi connected. */
    static void useWifiOnlyDevice() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                networkInfo(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED));
    }

    /** The prefix of a circle screen's view ids, such as "joda_" for JodaActivity. */
    static String prefix(Class<?> screen) {
        return screen.getSimpleName().replace("Activity", "").toLowerCase() + "_";
    }

    /** The id of the view named so in the app's layouts. */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Every Button under the view, in layout order. */
    static List<Button> buttons(View view) {
        List<Button> buttons = new ArrayList<>();
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                buttons.addAll(buttons(group.getChildAt(i)));
            }
        }
        return buttons;
    }

    /** The page that ShowActivity loaded last into its WebView. */
    static String loadedPage(ShowActivity screen) {
        WebView web = screen.findViewById(R.id.showData);
        return shadowOf(web).getLastLoadData().data;
    }

    /** The table rows of a loaded page, the header left out. */
    static int tableRows(String page) {
        return page.split("<tr><td>", -1).length - 1;
    }
}
