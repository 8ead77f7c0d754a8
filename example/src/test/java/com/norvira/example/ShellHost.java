package com.norvira.example;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/** The game's Java side as ShellExample plays it: YSDKApi started with a listener that keeps each result. */
public abstract class ShellHost extends AntiHost {
    protected final List<UserLoginRet> logins = new ArrayList<>();
    protected final List<WakeupRet> wakeups = new ArrayList<>();

    @Before
    public void startGame() {
        YSDKApi.setMainActivity(MainActivity.class.getName());
        YSDKApi.init();
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                logins.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                wakeups.add(ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        settle();
    }

    protected UserLoginRet lastLogin() {
        return logins.get(logins.size() - 1);
    }

    /** Another app brings the game back to the front with this intent, which the game hands on. */
    protected void wakeUp(Intent intent) {
        main.pause();
        YSDKApi.handleIntent(intent);
        main.resume();
        settle();
    }

    /** QQ starts the game for this account, handing over these tokens. */
    protected static Intent fromQQ(String openId, String accessToken) {
        return new Intent().putExtra("platformId", ePlatform.QQ.pfStr()).putExtra("openid", openId)
                .putExtra("atoken", accessToken).putExtra("ptoken", Tencent.token("pay", openId));
    }
}
