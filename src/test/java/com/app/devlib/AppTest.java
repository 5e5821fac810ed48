/*
 * Robolectric tests for app-wide setup: the crash handler and file log installed at start, the
 * FOREGROUND and BACKGROUND events on EventBus, and the upload of saved crash logs. cloud and take
 * are also used by BoxPickerTest. cloud makes a local HTTPS server reachable for app.cloud.example
 * through the JVM proxy and trust-store properties, and take skips the proxy's CONNECT requests.
 * The properties cloud sets stay for the rest of the process.
 */
package com.app.devlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.app.devlib.app.App;
import com.app.devlib.event.StringEvent;
import com.app.devlib.util.CrashHandler;
import com.app.devlib.util.CrashUtil;
import com.elvishew.xlog.XLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Titles received by onEvent, in order of delivery.
     */
    private final List<String> titles = new ArrayList<>();

    /**
     * The cloud's stand-in: an HTTPS tunnelling proxy for app.cloud.example on this machine,
     * answering each request inside the tunnel with answer. Its certificate becomes the trust store.
     */
    public static MockWebServer cloud(Function<RecordedRequest, MockResponse> answer) throws Exception {
        // The certificate names app.cloud.example, so the TLS hostname check passes for requests
        // to that host.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("app.cloud.example").build();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store; it must come first, because setCertificateEntry
        // throws on a KeyStore that was never loaded.
        trusted.load(null, null);
        trusted.setCertificateEntry("cloud", certificate.certificate());
        File store = File.createTempFile("cloud", ".p12");
        try (OutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "cloud".toCharArray());
        }
        // Points the JVM default trust store at this file, so clients that use the default trust
        // accept this server's certificate.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "cloud");
        MockWebServer server = new MockWebServer();
        // With tunnelProxy set to true, the server speaks plain HTTP until a CONNECT arrives, then
        // TLS inside the tunnel.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A CONNECT opens the tunnel; every other request is answered by the caller's
                // function.
                return "CONNECT".equals(request.getMethod()) ? peek() : answer.apply(request);
            }

            @Override
            public MockResponse peek() {
                // The socket switches to TLS after this reply, and clearHeaders leaves a bare 200
                // as the answer to CONNECT.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
            }
        });
        server.start();
        // Sends HTTPS traffic from clients that use the default proxy selector through this
        // server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** The next request inside the tunnel. */
    public static RecordedRequest take(MockWebServer server) throws InterruptedException {
        // Each connection records its CONNECT first, so the method recurses past it to the request
        // made inside the tunnel.
        RecordedRequest request = server.takeRequest();
        return "CONNECT".equals(request.getMethod()) ? take(server) : request;
    }

    @Subscribe
    public void onEvent(StringEvent event) {
        titles.add(event.getTitle());
    }

    @Test
    public void appStartInstallsCrashHandlerAndLogsToFile() throws Exception {
        // The application start that Robolectric runs must already have installed the crash
        // handler as the default.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        XLog.i("started");
        File log = new File(App.instance.getExternalCacheDir(), "log");
        // Polls up to 100 times at 50 ms, so about 5 s, because the log file can appear later than
        // the XLog.i call returns.
        for (int i = 0; i < 100 && !(log.list() != null && log.list().length > 0); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, log.list().length);
    }

    @Test
    public void firstStartPostsForegroundLastStopPostsBackground() {
        // Two started activities give one FOREGROUND. Stopping the first leaves the count at 1, so
        // no BACKGROUND is sent yet.
        EventBus.getDefault().register(this);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertEquals(1, titles.size());
        second.pause().stop();
        // Unregisters before the asserts, so this subscriber is not left on the process-wide
        // EventBus if one of them fails.
        EventBus.getDefault().unregister(this);
        assertEquals(2, titles.size());
        assertEquals(StringEvent.FOREGROUND, titles.get(0));
        assertEquals(StringEvent.BACKGROUND, titles.get(1));
    }

    @Test
    public void crashIsSavedHandedOnAndUploadedUntilTheServerTakesIt() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // init records this lambda as CrashHandler's previous handler, so the crash is collected
        // here instead of ending the test process.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        CrashHandler.getInstance().init(App.instance);
        // An array, so the lambda can change the status code between uploads.
        int[] status = {500};
        MockWebServer server = cloud(request -> new MockResponse().setResponseCode(status[0]));
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get(0));
        File dir = CrashUtil.getCrashDir(App.instance);
        assertEquals(1, dir.list().length);

        // A 500 answer is not successful, so the log is kept.
        CrashUtil.uploadCrashToCloud();
        assertEquals(1, dir.list().length);

        status[0] = 200;
        // setProperty returns the previous value, which is restored below. With the trust store
        // set to NONE, the server's certificate is not trusted, the handshake fails, and the log
        // stays.
        String store = System.setProperty("javax.net.ssl.trustStore", "NONE");
        assertThrows(SSLHandshakeException.class, CrashUtil::uploadCrashToCloud);
        assertEquals(1, dir.list().length);

        System.setProperty("javax.net.ssl.trustStore", store);
        CrashUtil.uploadCrashToCloud();
        // The first request inside the tunnel is the upload answered 500; the failed handshake
        // never reached one. The second is the upload answered 200.
        take(server);
        RecordedRequest upload = take(server);
        assertEquals("/system/launch/upCrashLog", upload.getPath());
        // The multipart body carries the log file, which holds the stack trace printed by
        // CrashHandler.
        assertTrue(upload.getBody().readUtf8().contains("java.lang.RuntimeException: boom"));
        assertEquals(0, dir.list().length);
        server.shutdown();

        ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(CrashUtil.isNetworkOnline());
        // Without an active network, isNetworkOnline answers false.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(CrashUtil.isNetworkOnline());
    }
}
