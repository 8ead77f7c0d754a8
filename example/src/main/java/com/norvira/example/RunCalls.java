package com.norvira.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.backend.YSDKBackendServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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
@Config(sdk = 35, instrumentedPackages = "com.tencent.ysdk.shell.framework.YSDKLifeCycle",
        shadows = ServicePrinter.class)
public class RunCalls {
    static final String CALLS = "calls";
    /** The app's service that the sandbox host binds. */
    static final String PIPE_SERVICE = "com.tencent.ysdk.shell.module.sandbox.pipe.PipeService";
    /** Extension ids and their initializer classes, as an extension.xml maps them. */
    private static final Map<String, String> EXTENSIONS = new HashMap<>();

    static {
        EXTENSIONS.put("ads", "com.norvira.toponsdk.ane.JoyPacANE");
        EXTENSIONS.put("auth", "com.norvira.authane.NorviraAuthExtension");
        EXTENSIONS.put("anti", "com.norvira.antiane.NorviraAntiExtension");
    }

    private final Map<String, FREContext> contexts = new HashMap<>();
    private AlertDialog shownDialog;
    /** The activities on the screen, the game's first: the newest is in front. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private List<View> windows = new ArrayList<>();
    /** The sandbox host's end of the pipe: what the app sends back is printed. */
    private final IPipeInterface.Stub hostPipe = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int event, Map msgMap) {
            System.out.println("pipe out " + event + " " + msgMap);
            return null;
        }
    };
    private IPipeInterface appPipe;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startApp(app);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(game);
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

    /**
     * The device's and the user's part: tap, drag or go back, let game time pass, leave the game and
     * come back; the sandbox host's pipe events and the other apps on the device.
     */
    private boolean host(Application app, ActivityController<MainActivity> game, String[] words) throws Exception {
        if (!words[0].matches("tap|drag|back|wait|background|foreground|pipe|install")) {
            return false;
        }
        System.out.println(String.join(" ", words));
        switch (words[0]) {
            case "tap":
                tap(app, words[1]);
                break;
            case "drag":
                drag(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                break;
            case "back":
                back();
                break;
            case "pipe":
                pipe(app, words);
                break;
            case "install":
                install(app, words[1], Long.parseLong(words[2]));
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
     * answer in real time), each activity that was asked for starts in front of the one before, and
     * one that finishes gives the front back, as the system would; windows and dialogs are printed.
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
                activities.get(activities.size() - 1).pause();
                activities.add(Robolectric.buildActivity(classOf(intent), intent).setup());
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = activities.size() - 1; i > 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> finished = activities.remove(i).pause();
                    if (i == activities.size()) {
                        activities.get(i - 1).resume();
                    }
                    finished.stop().destroy();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            windows = printWindows(windows);
        }
    }

    /** Prints each window added ({@code window <root class>}) or removed ({@code window gone <root class>}) since {@code before}. */
    static List<View> printWindows(List<View> before) {
        List<View> now = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (View view : before) {
            if (!now.contains(view)) {
                System.out.println("window gone " + view.getClass().getSimpleName());
            }
        }
        for (View view : now) {
            if (!before.contains(view)) {
                System.out.println("window " + view.getClass().getSimpleName());
            }
        }
        return now;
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

    /**
     * The user taps the view with this id name (or a full one, android:id/button1) in the newest
     * window that shows one; a name that is no id taps the newest shown view of that class (simple
     * name) with a touch, down and up at its centre.
     */
    static void tap(Application app, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (name.contains(":")) {
            id = app.getResources().getIdentifier(name, null, null);
        }
        if (id == 0) {
            View view = find(name);
            Point centre = centre(view);
            long down = SystemClock.uptimeMillis();
            touch(view, MotionEvent.ACTION_DOWN, centre.x, centre.y, down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            touch(view, MotionEvent.ACTION_UP, centre.x, centre.y, down);
            return;
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + name);
    }

    /** The user drags the newest shown view of that class by (dx, dy) pixels, the finger moving in steps. */
    static void drag(String name, int dx, int dy) {
        View view = find(name);
        Point start = centre(view);
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, start.x, start.y, down);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(view, MotionEvent.ACTION_MOVE, start.x + dx * i / steps, start.y + dy * i / steps, down);
        }
        touch(view, MotionEvent.ACTION_UP, start.x + dx, start.y + dy, down);
    }

    /** The user presses the back key: it goes to the newest window. */
    static void back() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View root = windows.get(windows.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The newest shown view whose class has this simple name, looked for from the newest window down. */
    private static View find(String simpleName) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), simpleName);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("nothing shown of class " + simpleName);
    }

    private static View find(View view, String simpleName) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Where a window's top left sits on the screen: its layout params place it. */
    private static Point origin(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        return params instanceof WindowManager.LayoutParams
                ? new Point(((WindowManager.LayoutParams) params).x, ((WindowManager.LayoutParams) params).y) : new Point();
    }

    /** A view's centre on the screen. */
    private static Point centre(View view) {
        Point origin = origin(view.getRootView());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(origin.x + location[0] + view.getWidth() / 2, origin.y + location[1] + view.getHeight() / 2);
    }

    /** A finger at (x, y) on the screen: the event goes to the view's window where it now sits. */
    private static void touch(View view, int action, int x, int y, long downTime) {
        View root = view.getRootView();
        Point origin = origin(root);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-origin.x, -origin.y);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The sandbox host binds the app's PipeService and sends it an event with the line's
     * key=value pairs; event 1 (mark sandbox) also hands over the host's own pipe.
     */
    private void pipe(Application app, String[] words) throws Exception {
        if (appPipe == null) {
            appPipe = bindPipe(app);
        }
        int event = Integer.parseInt(words[1]);
        Map<String, Object> values = new HashMap<>();
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            values.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        if (event == 1) {
            values.put("pipe", hostPipe.asBinder());
        }
        System.out.println("pipe " + event + " -> " + appPipe.sendEvent(event, values));
    }

    /** The sandbox host binds the app's PipeService: the app's end of the pipe. */
    static IPipeInterface bindPipe(Application app) throws Exception {
        Intent intent = new Intent().setClassName(app, PIPE_SERVICE);
        Service service = Robolectric.buildService(Class.forName(PIPE_SERVICE).asSubclass(Service.class), intent)
                .create().get();
        return IPipeInterface.Stub.asInterface(service.onBind(intent));
    }

    /** Another app is installed on the device, at this version code. */
    static void install(Application app, String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.versionName = Long.toString(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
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
