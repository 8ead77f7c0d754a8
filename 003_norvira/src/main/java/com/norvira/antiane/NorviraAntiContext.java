/*
 * Bridges an AIR native extension to YSDK's login and anti-addiction checks. ActionScript calls
 * the functions built in getFunctions. The init functions start YSDK and register listeners
 * through setUserListener, and login covers the screen with a touch-absorbing overlay before a
 * guest login. A login result reaches OnLoginNotify and then userLoginSuc, which checks the stored
 * login record, queries real-name certification and schedules a delayed report. Either path can
 * remove the overlay and send a status event with what=1. Limit notifications go through
 * executeInstruction, which shows at most one blocking dialog at a time, and isInAnti and
 * mAntiAddictExecuteState are shared across these callbacks.
 */
package com.norvira.antiane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorviraAntiContext extends FREContext {

    public static final String TAG = "NorviraAntiContext";
    /**
     * True while a dialog from executeInstruction is on screen. A type 1 or 2 instruction that
     * arrives in the meantime is dropped rather than stacked.
     */
    public boolean mAntiAddictExecuteState = false;
    public boolean isInit = false;
    /**
     * Set true by both init functions, by a modal instruction and by login flag 3103. It is
     * cleared only in userLoginSuc after a valid login record, and reportData sends success only
     * if it is still false when its delayed check runs.
     */
    public boolean isInAnti = false;
    public boolean isShowRegisterPage = false;

    /**
     * Activity whose content view holds tranView, kept so that removeTranView can find the same
     * parent later.
     */
    private Activity rootActivity;
    private NorviraTransparentActivity mNorviraTransparentActivity;
    private ImageView tranView;
    /**
     * Value of the what field sent to ActionScript once the player passes the check.
     */
    public static final int ANTI_SUCCESS = 1;
    public static String KEY_REWARD_TYPE = "typeId";
    public static String KEY_WHAT = "what";

    /**
     * Runs for each new context, so YSDK's anti-addiction logging is switched off before
     * ActionScript can reach any function in the table.
     */
    public NorviraAntiContext() {
        // 关闭防沉迷 log
        YSDKApi.setAntiAddictLogEnable(false);
    }

    /**
     * Wraps what in JSON and dispatches it as a status event. For ANTI_SUCCESS the event code is
     * "typeId" and the level is {"what":1}. Failures are only printed, so the caller never learns
     * that an event was lost.
     */
    private void sendMessage(int what) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_WHAT, what);
            dispatchStatusEventAsync(KEY_REWARD_TYPE, json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the content view with a full-size overlay so taps don't reach the game beneath. An
     * overlay left by an earlier call is removed first, so at most one is ever attached.
     */
    private void addTranView(Activity activity) {
        removeTranView();
        rootActivity = activity;
        tranView = new ImageView(activity);
        tranView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ARGB with alpha 01: nearly invisible black, so the game stays visible underneath while
        // the overlay takes the touches.
        tranView.setBackgroundColor(Color.parseColor("#01000000"));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tranView.setLayoutParams(layoutParams);
        // 拦截点击，阻止操作下层界面
        tranView.setOnClickListener(new View.OnClickListener() {
            // An empty handler still makes the view clickable, so it consumes each tap instead of
            // letting it fall through to the game.
            @Override public void onClick(View v) {
            }
        });
        ViewGroup parentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // If no content view is found, no overlay is shown, but tranView and rootActivity are
        // still set.
        if (parentView != null) {
            parentView.addView(tranView);
        }
    }

    private void removeTranView() {
        // Does nothing until addTranView has run once. tranView keeps its reference after the view
        // is removed.
        if (null != tranView && rootActivity != null) {
            ViewGroup parentView = rootActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (parentView != null) {
                parentView.removeView(tranView);
            }
        }
    }

    @Override public void dispose() {
        
    }

    /**
     * Builds the name-to-function table that ActionScript calls by. The names come from
     * NorviraFuctions.
     */
    @Override public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<>();
        functionMap.put(NorviraFuctions.INIT, new FREFunction() {
            // getOpPackageName needs API 29, which is what this annotation records.
            @RequiresApi(api = Build.VERSION_CODES.Q)
            @Override public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    if (isInit) return null;
                    // Holds back reportData's delayed success until userLoginSuc clears the flag
                    // after a valid login.
                    isInAnti = true;
                    // The main activity name is the package name plus "." plus the activity's
                    // simple class name, for example a.b and MainActivity give a.b.MainActivity.
                    YSDKApi.setMainActivity(freContext.getActivity().getOpPackageName() +
                            "." + freContext.getActivity().getClass().getSimpleName());
                    // 初始化
                    YSDKApi.init();
                    // 设置用户登录状态监听器
                    setUserListener(freContext.getActivity());
                }
                catch (Throwable e) {
                    // Errors reach the player only as a short toast of the exception message; the
                    // function still returns null.
                    Toast.makeText(freContext.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return null;
            }
        });
        functionMap.put(NorviraFuctions.INIT_WITH_AUTIOLOGIN, new FREFunction() {
            @RequiresApi(api = Build.VERSION_CODES.Q)
            @Override public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    // Expects a Boolean as its first argument. A missing or non-Boolean argument
                    // throws and ends in the toast below. Unlike init, this path skips
                    // setMainActivity and the isInit check.
                    boolean autoLogin = freObjects[0].getAsBool();
                    isInAnti = true;
                    // 初始化
                    YSDKApi.init(autoLogin);
                    // 设置用户登录状态监听器
                    setUserListener(freContext.getActivity());
                }
                catch (Throwable e) {
                    Toast.makeText(freContext.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return null;
            }
        });
        functionMap.put(NorviraFuctions.IS_VISITOR_STATE, new FREFunction() {
            @Override public FREObject call(FREContext freContext, FREObject[] freObjects) {
                FREObject returnObj = null;
                try {
                    // Returns YSDK's visitor state as an ActionScript Boolean, or null if the call
                    // fails.
                    returnObj = FREObject.newObject(YSDKApi.isVisitorState());
                }
                catch (Throwable e) {
                    Toast.makeText(freContext.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return returnObj;
            }
        });
        functionMap.put(NorviraFuctions.LOGIN, new FREFunction() {
            @Override public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    // The overlay goes up before the guest login, so the game can't be used until
                    // a success path removes it.
                    addTranView(freContext.getActivity());
                    YSDKApi.login(ePlatform.Guest);
                }
                catch (Throwable e) {
                    Toast.makeText(freContext.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return null;
            }
        });
        functionMap.put(NorviraFuctions.LOGOUT, new FREFunction() {
            @Override public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    // Logout leaves the overlay and the flags as they are.
                    YSDKApi.logout();
                }
                catch (Throwable e) {
                    Toast.makeText(freContext.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return null;
            }
        });
        return functionMap;
    }

    public void setUserListener(Activity activity) {
        // 设置用户登录状态监听器
        YSDKApi.setUserListener(new UserListener() {
            @Override public void OnLoginNotify(UserLoginRet userLoginRet) {
                // Flag 0 is the only success path. Every other flag except 3103, including the
                // default, ends in userLogout, which logs out and at once starts a new guest
                // login.
                int notifyFlag = userLoginRet.flag;
                switch (notifyFlag) {
                    case 0:
                        // 上报相关数据
                        userLoginSuc(activity);
                        // Login type 2 skips setAntiAddictGameStart. Any other type reports the
                        // game start right after userLoginSuc.
                        if (userLoginRet.getLoginType() != 2) {
                            // 防沉迷游戏帐号登录
                            YSDKApi.setAntiAddictGameStart();
                        }
                        break;
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                    case 1005:
                    case 2000:
                    case 2001:
                    case 2002:
                    case 2003:
                    case 2004:
                    case 3100:
                        userLogout(activity);
                        break;
                    case 3101:
                        // 帐号没有实名认证结果
                        Toast.makeText(activity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                        userLogout(activity);
                        break;
                    case 3103:
                        // Unlike userLogout, this logs out without a new login. Setting isInAnti
                        // also stops any pending delayed success report.
                        isInAnti = true;
                        YSDKApi.logout();
                        isShowRegisterPage = true;
                        break;
                    case 3104:
                    case 3105:
                        userLogout(activity);
                        break;
                    default:
                        // 登陆失败
                        userLogout(activity);
                        break;
                }
            }

            @Override public void OnWakeupNotify(WakeupRet wakeupRet) {
                // Flags 3302 and 3303 are ignored. Every other wakeup result, 3301 included, goes
                // through the same userLogout.
                if (3302 != wakeupRet.flag && wakeupRet.flag != 3303) {
                    if (wakeupRet.flag == 3301) {
                        userLogout(activity);
                    } else {
                        // 登陆失败
                        userLogout(activity);
                    }
                }
            }

            @Override public void OnRelationNotify(UserRelationRet userRelationRet) {

            }
        });

        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            // Acts only when ret is 0. Every ruleFamily case, named or default, calls
            // executeInstruction in the same way, so the cases only group the rule names.
            @Override public void onLoginLimitNotify(AntiAddictRet antiRet) {
                //达到防沉迷登录限制
                if (0 == antiRet.ret) {
                    switch (antiRet.ruleFamily) {
                        case "xg_alltime_noplaytime":
                        case "xg_guset":
                        case "xg_work_noplay":
                        case "xg_holiday_noplay":
                            //不能游戏
                            executeInstruction(antiRet, activity);
                            break;
                        case "xg_holiday_tip":
                        case "xg_work_tip":
                            //提示
                            executeInstruction(antiRet, activity);
                            break;
                        default:
                            executeInstruction(antiRet, activity);
                    }
                }
            }

            // Handled the same way as onLoginLimitNotify, but for online time limits.
            @Override public void onTimeLimitNotify(AntiAddictRet antiRet) {
                //达到防沉迷在线时间限制
                if (0 == antiRet.ret) {
                    switch (antiRet.ruleFamily) {
                        case "xg_alltime_noplaytime":
                        case "xg_guset":
                        case "xg_work_noplay":
                        case "xg_holiday_noplay":
                            //不能游戏
                            executeInstruction(antiRet, activity);
                            break;
                        case "xg_holiday_tip":
                        case "xg_work_tip":
                            //提示
                            executeInstruction(antiRet, activity);
                            break;
                        default:
                            executeInstruction(antiRet, activity);
                    }
                }
            }
        });

        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override public void onWindowClose() {
                // 实名认证界面关闭
                Log.i(TAG, "实名认证界面关闭");
            }
        });
    }

    /**
     * 退出登录，重新回到登录界面
     */
    public static void userLogout(Context context) {
        // Logs out and then starts a guest login, in that order, so the player lands straight back
        // in the login flow.
        YSDKApi.logout();
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * 测试登陆态有效性
     */
    public void userLoginSuc(Context context) {
        UserLoginRet ret = new UserLoginRet();
        // Fills a new UserLoginRet from YSDK's stored record. Only ret 0 clears isInAnti and
        // starts both success checks; any other value falls back to userLogout.
        YSDKApi.getLoginRecord(ret);
        if (ret.ret == 0) {
            isInAnti = false;
            // 查询实名认证
            queryCertification();
            //上报相关数据
            reportData(context);
        }
        if (ret.ret != 0) {
            userLogout(context);
        }
    }

    public void reportData(Context context) {
        // Handler with no arguments uses the current thread's Looper and throws if that thread has
        // none.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // Checked when the runnable runs, not when it is posted. A modal instruction that
                // arrives within the 800 ms sets isInAnti and suppresses the success event.
                if (!isInAnti) {
                    // 隐藏全屏透明View
                    removeTranView();
                    // 发送事件，通知ActionScript防沉迷已通过
                    sendMessage(ANTI_SUCCESS);
                    Log.d("防沉迷： ", "回调实名认证成功（800）");
                }
            }
        }, 800);
    }

    public void executeInstruction(AntiAddictRet antiRet, Activity activity) {
        // Modal 1 holds back reportData's success, and it also makes the dialog button log the
        // player out and start a new guest login.
        int modal = antiRet.modal;
        if (1 == modal) {
            isInAnti = true;
        }
        // Only types 1 and 2 show a dialog. Other types change nothing beyond the modal flag
        // above.
        switch (antiRet.type) {
            case 1:
            case 2:
                // A dialog already on screen wins, and this instruction is then neither shown nor
                // reported.
                if (mAntiAddictExecuteState) {
                    break;
                }
                changeExecuteState(true);
                // 显示提示弹窗
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(antiRet.title);
                dialog.setMessage(antiRet.content);
                dialog.setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                if (1 == modal) {
                                    //强制下线后，重新登录
                                    userLogout(activity);
                                }
                                changeExecuteState(false);
                            }
                        });
                // The dialog can't be cancelled, so the button is the only way out, and the button
                // always resets mAntiAddictExecuteState.
                dialog.setCancelable(false);
                dialog.show();
                // Reports the instruction with the current time as soon as the dialog is shown,
                // not when the player dismisses it.
                YSDKApi.reportAntiAddictExecute(antiRet, System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否正在显示防沉迷框
     */
    private void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    private void queryCertification() {
        YSDKApi.queryCertification(new QueryCertificationCallback() {
            @Override public void onQueryCertification(CertificationRect certRet) {
                // Sends success only when the error code is 0 and isRealName is 1. Any other
                // result returns silently and leaves the outcome to reportData.
                if (certRet.getErrorCode() != 0) {
                    return;
                }
                if (certRet.isRealName() == 1) {
                    // 隐藏全屏透明View
                    removeTranView();
                    // 发送事件，通知ActionScript防沉迷已通过
                    sendMessage(ANTI_SUCCESS);
                }
                else {
                    return;
                }
                switch (certRet.getAdultType()) {
                    default:
                        break;
                }
            }
        });
    }
}
