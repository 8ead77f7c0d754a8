package com.norvira.example;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The host with the shell's floating windows: the user's touches on them, and what they show. */
public abstract class IconHost extends AntiHost {
    /** Init and a guest login, after which the floating icon shows. */
    protected void login() {
        call(NorviraFuctions.INIT);
        call(NorviraFuctions.LOGIN);
    }

    /** A tap as the start's tap line does it: by view id name or by view class. */
    protected void tap(String name) {
        RunCalls.tap(RuntimeEnvironment.getApplication(), name);
        settle();
    }

    protected void drag(String viewClass, int dx, int dy) {
        RunCalls.drag(viewClass, dx, dy);
        settle();
    }

    /** The newest window whose root view has this class (simple name), or null. */
    protected static View window(String simpleName) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).getClass().getSimpleName().equals(simpleName)) {
                return windows.get(i);
            }
        }
        return null;
    }

    /** The view with this id name in the newest window that holds one, or null. */
    protected static View view(String idName) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(Res.id(idName));
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
