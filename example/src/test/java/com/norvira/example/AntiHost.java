/*
 * Each test starts a local backend and the app, then a resumed MainActivity, then an extension
 * context bound to that activity whose status events collect in events. Tests drive the context
 * through call and read what the backend received through reports or server.received. The server
 * is stopped after every test, so a test that replaces it must leave this field pointing at the
 * running one.
 */
package com.norvira.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.norvira.antiane.NorviraAntiExtension;
import com.tencent.ysdk.backend.StatRoutes;
import com.tencent.ysdk.backend.YSDKBackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host as the example plays it: backend stand-in, the app's providers, MainActivity and the anti context. */
@RunWith(RobolectricTestRunner.class)
public abstract class AntiHost {
    protected static final String STORE = "com.tencent.android.qqdownloader";
    protected static final ComponentName STORE_SERVICE =
            new ComponentName(STORE, "com.tencent.assistant.sdk.SDKSupportService");
    protected final Application app = RuntimeEnvironment.getApplication();
    protected YSDKBackendServer server;
    protected ActivityController<MainActivity> main;
    protected FREContext anti;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // The app and backend start before the activity exists, and setup() takes the activity
        // through create, start and resume before the context is handed it.
        server = RunCalls.startApp(app);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        NorviraAntiExtension extension = new NorviraAntiExtension();
        extension.initialize();
        anti = extension.createContext("");
        anti.setActivity(main.get());
        // Each status event is stored as its code, a space, then its level, which is the form the
        // tests compare, for example typeId {"what":1}.
        anti.setStatusEventListener((code, level) -> events.add(code + " " + level));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected FREObject call(String function, FREObject... args) {
        // An unknown function name makes get return null, so this line throws
        // NullPointerException.
        FREObject result = anti.getFunctions().get(function).call(anti, args);
        settle();
        return result;
    }

    /** The stat reports of the event that the backend received. */
    protected List<Map<String, String>> reports(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        // Only reports whose event field equals the name are kept, in the order of the received
        // list.
        for (Map<String, String> report : server.received(StatRoutes.REPORT)) {
            if (event.equals(report.get("event"))) {
                found.add(report);
            }
        }
        return found;
    }

    /** The app store's service: how often the app started or bound it since the last look. */
    protected int storeServiceCalls() {
        int count = 0;
        // getNextStartedService removes each intent it returns, so the loop empties the queue.
        // Intents for other services are dropped too, and the next call counts only calls made
        // after this one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (STORE_SERVICE.equals(intent.getComponent())) {
                count++;
            }
        }
        return count;
    }

    /** Three seconds of the game: the loopers run, network calls answer in real time. */
    protected void settle() {
        try {
            // Ten steps of 300 ms give the three seconds: 10 × 300 = 3000 ms.
            for (int step = 0; step < 10; step++) {
                RunCalls.runLoopers(Duration.ofMillis(300));
            }
        } catch (InterruptedException e) {
            // An interrupt fails the test, so callers do not have to declare InterruptedException.
            throw new AssertionError(e);
        }
    }
}
