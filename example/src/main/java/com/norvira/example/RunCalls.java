package com.norvira.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.ysdk.backend.YSDKBackendServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AIR runtime's part: reads the calls file named by the system property "calls", one call a
 * line ({@code <extension> <function> [args...]}), and prints each return value and status event.
 */
@RunWith(RobolectricTestRunner.class)
// The shell's session clock follows the game time that the calls let pass.
@Config(sdk = 35, instrumentedPackages = "com.tencent.ysdk.shell.framework.YSDKLifeCycle")
public class RunCalls {
    static final String CALLS = "calls";
    /** Extension ids and their initializer classes, as an extension.xml maps them. */
    private static final Map<String, String> EXTENSIONS = new HashMap<>();

    static {
        EXTENSIONS.put("ads", "com.norvira.toponsdk.ane.JoyPacANE");
        EXTENSIONS.put("auth", "com.norvira.authane.NorviraAuthExtension");
        EXTENSIONS.put("anti", "com.norvira.antiane.NorviraAntiExtension");
    }

    private final Map<String, FREContext> contexts = new HashMap<>();
    private AlertDialog shownDialog;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp(app);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = game.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty(CALLS)))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#") || host(app, game, words)) {
                continue;
            }
            FREContext context = context(words[0], activity);
            FREObject[] args = new FREObject[words.length - 2];
            for (int i = 0; i < args.length; i++) {
                args[i] = toObject(words[i + 2]);
            }
            FREFunction function = context.getFunctions().get(words[1]);
            if (function == null) {
                System.out.println(line.trim() + " -> no such function");
                continue;
            }
            System.out.println(line.trim() + " -> " + function.call(context, args));
            settle(app, Duration.ofSeconds(3));
        }
    }

    /** The process start: the backend stand-in, the installed app's state and its content providers. */
    static YSDKBackendServer startApp(Application app) throws Exception {
        // The YSDK backend the shell talks to: its stand-in on this machine (ysdkconf.ini's YSDK_URL).
        YSDKBackendServer server = YSDKBackendServer.start(YSDKBackendServer.DEFAULT_PORT);
        // An installed app has a native library folder.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // The user granted the app's permissions when it was installed.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The process starts the app's content providers before any activity.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        return server;
    }

    /** The device's and the user's part: tap a view, let game time pass, leave the game and come back. */
    private boolean host(Application app, ActivityController<MainActivity> game, String[] words) throws InterruptedException {
        if (!words[0].matches("tap|wait|background|foreground")) {
            return false;
        }
        System.out.println(String.join(" ", words));
        switch (words[0]) {
            case "tap":
                tap(app, words[1]);
                break;
            case "wait":
                settle(app, Duration.ofSeconds(Long.parseLong(words[1])));
                return true;
            case "background":
                game.pause().stop();
                break;
            default:
                game.restart().resume();
        }
        settle(app, Duration.ofSeconds(3));
        return true;
    }

    /**
     * Lets game time pass: the main looper and the background loopers run (their network calls
     * answer in real time), and each activity that was asked for starts, as the system would.
     */
    private void settle(Application app, Duration time) throws InterruptedException {
        Duration step = Duration.ofMillis(time.getSeconds() > 3 ? 1000 : 300);
        for (long done = 0; done < time.toMillis(); done += step.toMillis()) {
            runLoopers(step);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("started " + intent.getComponent().getShortClassName());
                Robolectric.buildActivity(classOf(intent), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** One step of game time: the background loopers run, then the main looper for the step. */
    static void runLoopers(Duration step) throws InterruptedException {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(step);
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user taps the view with this id name (or a full one, android:id/button1) in the newest window that shows one. */
    private static void tap(Application app, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (idName.contains(":")) {
            id = app.getResources().getIdentifier(idName, null, null);
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + idName);
    }

    private FREContext context(String id, Activity activity) throws Exception {
        FREContext context = contexts.get(id);
        if (context == null) {
            String className = EXTENSIONS.get(id);
            if (className == null) {
                throw new IllegalArgumentException("unknown extension: " + id);
            }
            FREExtension extension = (FREExtension) Class.forName(className).getDeclaredConstructor().newInstance();
            extension.initialize();
            context = extension.createContext("");
            context.setActivity(activity);
            context.setStatusEventListener((code, level) -> System.out.println("event " + code + " " + level));
            contexts.put(id, context);
        }
        return context;
    }

    /** true/false to a bool, whole numbers to an int, "" to an empty string, else a string. */
    private static FREObject toObject(String word) {
        if (word.equals("true") || word.equals("false")) {
            return FREObject.newObject(Boolean.parseBoolean(word));
        }
        if (word.matches("-?\\d{1,9}")) {
            return FREObject.newObject(Integer.parseInt(word));
        }
        return FREObject.newObject(word.equals("\"\"") ? "" : word);
    }
}
