/*
 * Tracks the logged-in account's foreground play time, reports it to the backend, and applies the
 * anti-addiction part of a login's answer. setGameStart binds the timer to the current login
 * record, and setGameBackground and resetGameStartFromBackground pause and resume it. Both the
 * periodic task and a pause call reportPlayTime, which sends whole seconds and keeps the
 * remainder. Instructions found in answers go to the game's AntiAddictListener. The timer methods
 * synchronize on the instance.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import android.os.SystemClock;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.user.UserApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-addiction: the play timer of the logged-in account, which reports play time to the backend while the
 * game is in the foreground and hands the instructions of the answers to the game's listener; the login
 * rules of a login's judge data; and the report of an executed instruction.
 */
public class AntiAddictModule extends Module {
    private static final String TAG = "YSDK_ANTI_ADDICTION";
    public static final String PLAY_TIME_TASK = "YSDKAntiAddictPlayTime";
    /**
     * The period in milliseconds given to each play-time task: 60 seconds.
     */
    public static final long REPORT_PERIOD_MILLIS = 60 * 1000;

    private AntiAddictListener mListener;
    private AntiRegisterWindowCloseListener mWindowCloseListener;
    private boolean mLogEnable = true;
    /**
     * Set by the last login-rules check that took the visitor branch, and cleared at the start of
     * every check.
     */
    private boolean mVisitorLogin = false;
    /**
     * True from the first setGameStart onward. It decides whether a pending report is sent before
     * the timer is rebound, and whether a resume may restart the timer.
     */
    private boolean mGameStarted = false;
    /** SystemClock.elapsedRealtime() when the running stretch began; -1 while paused. */
    private long mPlayStart = -1;
    /** Milliseconds played and not yet reported. */
    private long mUnreported = 0;
    /**
     * The account that reports are sent for, copied from the login record at game start and kept
     * until the next start.
     */
    private String mOpenId = "";
    private String mPlatform = "";

    public AntiAddictModule() {
        this.name = ModuleManager.YSDK_MODULE_NAME_ANTI_ADDICTION;
    }

    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    private void log(String msg) {
        if (mLogEnable) {
            Logger.d(TAG, msg);
        }
    }

    public void setAntiAddictListener(AntiAddictListener listener) {
        mListener = listener;
    }

    public void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        mWindowCloseListener = listener;
    }

    /** The anti-addiction switch of the config is off (it is read at init). */
    private boolean isSwitchOff() {
        // Any value other than 0 counts as on.
        return YSDKSystem.getInstance().getAntiAddictionSwitch() == 0;
    }

    /**
     * The logged-in account starts playing: its play timer starts. The time the previous account played
     * and not yet reported is reported first.
     */
    public synchronized void setGameStart() {
        if (isSwitchOff()) {
            log("anti-addiction switch is off");
            return;
        }
        if (mGameStarted) {
            // Sent before mOpenId and mPlatform change, so the previous account's time is reported
            // for that account.
            reportPlayTime();
        }
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        mOpenId = record.open_id;
        mPlatform = ePlatform.getEnum(record.platform).name();
        mGameStarted = true;
        // A sub-second remainder of the previous account is dropped here, not carried over to the
        // new one.
        mUnreported = 0;
        startTimer();
        log("game start " + mPlatform + " " + mOpenId);
    }

    private void startTimer() {
        mPlayStart = SystemClock.elapsedRealtime();
        // The task carries PLAY_TIME_TASK as its name, and setGameBackground uses that name to
        // remove it.
        TaskManager.getInstance().addTask(new PlayTimeTask());
    }

    /** The game went to the background: the timer pauses and the time played is reported. */
    public synchronized void setGameBackground() {
        // A negative value means the timer is already paused or was never started, so a second
        // background call sends nothing.
        if (mPlayStart < 0) {
            return;
        }
        TaskManager.getInstance().removeTask(PLAY_TIME_TASK);
        reportPlayTime();
        // Without this, a resume would not restart the timer, and the next report would count the
        // time spent in the background.
        mPlayStart = -1;
    }

    /** The game is back in the foreground: a started game's timer runs again. */
    public synchronized void resetGameStartFromBackground() {
        // Requiring a paused timer keeps a repeated foreground call from adding a second task.
        if (mGameStarted && mPlayStart < 0) {
            startTimer();
        }
    }

    /** Reports the whole seconds played since the last report. */
    synchronized void reportPlayTime() {
        // Folds the running stretch into mUnreported and restarts it at now: with mPlayStart at
        // 10000, now at 75500 and 300 ms pending, mUnreported becomes 65800.
        if (mPlayStart >= 0) {
            long now = SystemClock.elapsedRealtime();
            mUnreported += now - mPlayStart;
            mPlayStart = now;
        }
        // 65800 gives 65 seconds; the 800 ms left stay in mUnreported for the next report, and
        // under one second nothing is sent.
        long seconds = mUnreported / 1000;
        if (seconds <= 0) {
            return;
        }
        mUnreported -= seconds * 1000;
        Map<String, String> params = accountParams();
        params.put("play_time", String.valueOf(seconds));
        log("report play time " + seconds + "s");
        YSDKServer.getInstance().doRequest(new AntiAddictRequest<AntiAddictResponse>(
                AntiAddictRequest.PATH_REPORT_PLAY_TIME, params, AntiAddictResponse.class,
                new HttpResponseHandler<AntiAddictResponse>() {
                    @Override
                    public void onResponse(AntiAddictResponse response) {
                        log("play time answer " + response);
                        // The game's listener hears only of successful answers that carry an
                        // instruction; toInstruction yields none when type is missing or not
                        // positive.
                        if (response.ret == 0 && response.instruction != null && mListener != null) {
                            mListener.onTimeLimitNotify(response.instruction);
                        }
                    }
                }));
    }

    private Map<String, String> accountParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("open_id", mOpenId);
        params.put("platform", mPlatform);
        return params;
    }

    private class PlayTimeTask extends BaseTask {
        PlayTimeTask() {
            super(PLAY_TIME_TASK, REPORT_PERIOD_MILLIS);
        }

        @Override
        public void run() {
            reportPlayTime();
        }
    }

    /** Tells the backend that the game carried out the instruction at executeTime (ms). */
    public void reportAntiAddictExecute(AntiAddictRet instruction, long executeTime) {
        Map<String, String> params;
        synchronized (this) {
            // Only the account read needs the lock; the instruction's fields and the request are
            // built outside it.
            params = accountParams();
        }
        params.put("rule_family", instruction.ruleFamily);
        params.put("type", String.valueOf(instruction.type));
        params.put("modal", String.valueOf(instruction.modal));
        params.put("execute_time", String.valueOf(executeTime));
        YSDKServer.getInstance().doRequest(new AntiAddictRequest<AntiAddictResponse>(
                AntiAddictRequest.PATH_REPORT_EXECUTE, params, AntiAddictResponse.class,
                new HttpResponseHandler<AntiAddictResponse>() {
                    @Override
                    public void onResponse(AntiAddictResponse response) {
                        log("execute report answer " + response);
                    }
                }));
    }

    public boolean isVisitorState() {
        if (mVisitorLogin) {
            return true;
        }
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        // If the last login check took no visitor branch, a successful login record on the Guest
        // platform still counts as a visitor.
        return record.ret == 0 && record.platform == ePlatform.Guest.val();
    }

    /**
     * Applies the login rules of a login's answer. judgeLoginData: {"is_real_name":0|1, "instruction":{...}};
     * visitorLoginData: {"visitor_switch":0|1, "jump_page":n}. Returns true when the callback ends the login.
     */
    public boolean checkAntiAddictionLoginRules(Object judgeLoginData, Object visitorLoginData,
                                                LoginAntiAddictCallBack callBack, boolean isCheckRealName) {
        // Cleared first so that an earlier visitor decision does not survive a check that ends
        // differently.
        mVisitorLogin = false;
        JSONObject judge = toJson(judgeLoginData);
        // If the switch is off or there is no usable judge data, the method returns false without
        // calling the callback.
        if (isSwitchOff() || judge == null) {
            return false;
        }
        JSONObject visitor = toJson(visitorLoginData);
        if (visitor == null) {
            visitor = new JSONObject();
        }
        AntiAddictRet instruction = AntiAddictResponse.toInstruction(judge.optJSONObject("instruction"));
        log("login rules " + judge + " " + visitor + " check real name " + isCheckRealName);
        // The first matching branch wins, in this order: an instruction, a real-named account (a
        // missing is_real_name counts as 1, which returns false), the visitor switch, the
        // real-name recheck, a jump page, and registration last. For example, is_real_name 0,
        // visitor_switch 0, jump_page 2 and isCheckRealName false call onRequestLogin(2).
        if (instruction != null) {
            if (mListener != null) {
                mListener.onLoginLimitNotify(instruction);
            }
            callBack.onExecuteInstruction(instruction);
        } else if (judge.optInt("is_real_name", 1) == 1) {
            return false;
        } else if (visitor.optInt("visitor_switch", 0) == 1) {
            mVisitorLogin = true;
            callBack.onVisitorLogin();
        } else if (isCheckRealName) {
            callBack.onRealNameCheckFailed();
        } else if (visitor.optInt("jump_page", 0) > 0) {
            callBack.onRequestLogin(visitor.optInt("jump_page"));
        } else {
            callBack.onRegisterRealName();
        }
        return true;
    }

    private static JSONObject toJson(Object data) {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        // Any other object is parsed from its toString; null or blank text means there is no data.
        if (data == null || data.toString().trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            Logger.e(TAG, "bad login rules: " + data);
            return null;
        }
    }

    public void onRegisterWindowClose() {
        log("register window closed");
        if (mWindowCloseListener != null) {
            mWindowCloseListener.onWindowClose();
        }
    }
}
