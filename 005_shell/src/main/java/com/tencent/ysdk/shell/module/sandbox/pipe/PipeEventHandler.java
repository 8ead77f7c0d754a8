/*
 * Routes numbered pipe events from the sandbox to login handling. Event 1 passes the map to the
 * sandbox marking handler. Event 16 stores session type, session id and free-login info. Event 302
 * is only logged, and event 402 starts a QQ login. The checks are separate ifs on one integer, so
 * at most one branch runs, and every call returns null.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.SandboxLoginHandler;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import java.util.Map;

public class PipeEventHandler {

    private static final String TAG = "pipe_handler";

    public static Map dispatchEvent(int event, Map msgMap) {

        Logger.d(TAG, "dispatchEvent: " + event);

        // EVENT_MARK_SANDBOX
        if (event == 1) {
            Logger.d(TAG, "handle EVENT_MARK_SANDBOX event");
            SandboxLoginHandler.handleMarkSandbox(msgMap);
        }

        // EVENT_FREE_LOGIN
        if (event == 16) {
            Logger.d(TAG, "handle EVENT_FREE_LOGIN event");

            // For event 16, msgMap must be non-null and these values must be strings, or the get
            // or cast throws. The session fields are saved before the loginInfo check, so they are
            // set even when loginInfo is missing.
            String loginInfo = (String) msgMap.get("loginInfo");
            String sessionType = (String) msgMap.get("sessionType");
            String sessionId = (String) msgMap.get("sessionId");
            SandboxConfig.setSessionType(sessionType);
            SandboxConfig.setSessionId(sessionId);

            // TextUtils.isEmpty treats both null and "" as empty, so in either case the login info
            // is left untouched and only an error is logged.
            if (TextUtils.isEmpty(loginInfo))
            {
                Logger.e(TAG, "loginInfo is null");
            }
            else
            {
                FreeLoginUserApiImpl.getInstance().setLoginInfo(loginInfo);
            }
        }

        // EVENT_PAY_CALLBACK
        if (event == 302) {
            Logger.d(TAG, "handle EVENT_PAY_CALLBACK event");
        }

        // EVENT_PLUGIN_QQ_LOGIN
        if (event == 402) {
            Logger.d(TAG, "handle EVENT_PLUGIN_QQ_LOGIN event");
            UserApi.getInstance().login(ePlatform.QQ);
        }

        return null;

    }
}
