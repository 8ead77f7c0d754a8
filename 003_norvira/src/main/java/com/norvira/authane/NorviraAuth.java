/*
 * Opens the consent screen for the given age and game type, wrapping the caller's listener so each
 * outcome is logged before being passed on; the caller's listener must be non-null.
 */
package com.norvira.authane;

import android.app.Activity;
import android.util.Log;

public class NorviraAuth {
    public static void showAuth(Activity activity, int age, String gameType, final OnEventListener onEventListener){
        NorviraAuthActivity.start(activity, age, gameType, new OnEventListener() {
            @Override
            public void onAuthSuccess() {
                Log.d("授权弹窗", "转发onAuthSuccess");
                onEventListener.onAuthSuccess();
            }

            @Override
            public void onAuthFail() {
                Log.d("授权弹窗", "转发onAuthFail");
                onEventListener.onAuthFail();
            }
        });
    }
}
