/*
 * Looks up an account's real-name state through an anti-addiction request to the backend, and
 * shows a dialog that stays open until a button is chosen. queryCertification reads the stored
 * login record and turns the reply into a CertificationRect. showRegisterPage uses the same
 * private query when the player taps to check again. Every outcome of the dialog, including having
 * no activity, reaches the listener through notifyRegister as a BaseRet whose ret and flag are
 * equal.
 */
package com.tencent.ysdk.shell.module.realName;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictRequest;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Real name: asks the backend whether an account is real-named, and shows the registration page. It is the
 * "realName" module of ModuleManager, and getInstance() hands out that module.
 */
public class RealNameApi extends Module {
    private static final String TAG = "YSDK_REAL_NAME";

    public RealNameApi() {
        this.name = ModuleManager.YSDK_MODULE_NAME_REAL_NAME;
    }

    public static RealNameApi getInstance() {
        // Casts whatever the lookup returns; a null result gives null.
        return (RealNameApi) ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_REAL_NAME);
    }

    /** Asks about the logged-in account. */
    public void queryCertification(final QueryCertificationCallback callback) {
        // Uses the current login record, and its platform number is turned into an ePlatform
        // before the request.
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        queryCertification(record.open_id, ePlatform.getEnum(record.platform), new HttpResponseHandler<CertificationResponse>() {
            @Override
            public void onResponse(CertificationResponse response) {
                // Passes ret, the real-name state and the adult type straight through, including
                // when ret is not 0.
                callback.onQueryCertification(new CertificationRect(response.ret, response.isRealName,
                        response.adultType));
            }
        });
    }

    private void queryCertification(String openId, ePlatform platform, HttpResponseHandler<CertificationResponse> handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("open_id", openId);
        // The platform is sent by its enum name, not its number.
        params.put("platform", platform.name());
        // The response class given here is the type the handler receives.
        YSDKServer.getInstance().doRequest(new AntiAddictRequest<CertificationResponse>(
                AntiAddictRequest.PATH_CERTIFICATION, params, CertificationResponse.class, handler));
    }

    /**
     * Tells the player that the account has no real name yet, to be registered with its platform; "Check
     * again" asks the backend once more and the listener gets ret 0 when the account is now real-named,
     * "Cancel" gives ret 1.
     */
    public void showRegisterPage(final ePlatform platform, final String openId, String accessToken, String nickName,
                                 final RealNameInnerListener listener) {
        Activity activity = YSDKSystem.getInstance().getActivity();
        if (activity == null) {
            // Without an activity no dialog can be shown, so the listener gets ret 1 at once.
            notifyRegister(listener, 1, "no activity for the register page");
            return;
        }
        // show() returns at once, and results arrive later from the button handlers; because the
        // dialog cannot be cancelled, one of the two buttons must be tapped.
        new AlertDialog.Builder(activity)
                .setTitle("Real-name registration")
                .setMessage((nickName == null ? "" : nickName + ": ") + "this " + platform.platformStr()
                        + " account has no real name. Register it with " + platform.platformStr() + ", then check again.")
                .setCancelable(false)
                .setPositiveButton("Check again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap sends a fresh query with the same open id and platform.
                        queryCertification(openId, platform, new HttpResponseHandler<CertificationResponse>() {
                            @Override
                            public void onResponse(CertificationResponse response) {
                                // Needs both ret 0 and is_real_name 1; for example, ret 0 with
                                // is_real_name 0 gives 1 and the server's msg.
                                boolean realName = response.ret == 0 && response.isRealName == 1;
                                notifyRegister(listener, realName ? 0 : 1, realName ? "registered" : "no real name: " + response.msg);
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyRegister(listener, 1, "register page cancelled");
                    }
                })
                .show();
    }

    /**
     * flag copies ret, so callers may check either; the listener is called directly, so it must
     * not be null.
     */
    private static void notifyRegister(RealNameInnerListener listener, int ret, String msg) {
        Logger.d(TAG, "register real name: " + ret + " " + msg);
        BaseRet result = new BaseRet();
        result.ret = ret;
        result.flag = ret;
        result.msg = msg;
        listener.OnRegisterRealNameNotify(result);
    }
}
