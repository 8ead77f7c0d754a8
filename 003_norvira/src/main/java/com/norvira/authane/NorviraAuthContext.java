/*
 * Gives the AIR runtime one function, showAuthView, which reads an int age and a string game type
 * from its arguments and opens the consent screen on the context's activity. Outcomes return
 * asynchronously as status events whose code is the typeId string and whose level is a JSON object
 * such as {"what":1} for success or {"what":0} for failure. Any error while reading the arguments
 * or launching the screen is shown as a toast and printed.
 */
package com.norvira.authane;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorviraAuthContext extends FREContext {

    public static final String TAG = "NorviraAuthContext";
    public static String SHOWAV = "showAuthView";

    //返回参数
    public static String KEY_PARAMST = "params";
    public static String KEY_WHAT = "what";
    public static String KEY_REWARD_TYPET = "typeId";
    public static String KEY_REWARD_NAMET = "name";
    public static String KEY_REWARD_VALUET = "value";

    public static int SHOWAV_FAIL = 0;
    public static int SHOWAV_SUCCESS = 1;

    /**
     * For example, success dispatches the code "typeId" with the level {"what":1}. A failure to
     * build or send the event is only printed.
     */
    private void sendMessage(int what) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_WHAT, what);
            dispatchStatusEventAsync(KEY_REWARD_TYPET, json.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put(SHOWAV, new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {

                try {
                    final Activity activity = context.getActivity();
                    // args[0] must hold an int and args[1] a string; too few arguments or wrong
                    // types throw, and the handler below catches that and shows it as a toast.
                    int age = args[0].getAsInt();
                    String gametype = args[1].getAsString();
                    Log.e(TAG, "showAuth:" + activity);
                    NorviraAuth
                            .showAuth(activity, age, gametype, new OnEventListener() {

                                @Override
                                public void onAuthSuccess() {
                                    Log.e(TAG, "授权回调SUCCESS:" + activity);
                                    sendMessage(SHOWAV_SUCCESS);
                                }

                                @Override
                                public void onAuthFail() {
                                    Log.e(TAG, "授权回调Fail:" + activity);
                                    sendMessage(SHOWAV_FAIL);
                                }
                            });
                } catch (Throwable throwable) {
                    Toast.makeText(context.getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    throwable.printStackTrace();
                }

                // Always returns null, because the outcome reaches the runtime later through
                // sendMessage.
                return null;
            }
        });
        return functionMap;
    }

    @Override
    public void dispose() {
    }

}
