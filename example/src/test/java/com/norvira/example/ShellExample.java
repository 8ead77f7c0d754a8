/*
 * Runs the shell's SDK calls in order, as a game would, and prints each result instead of
 * asserting it. One Robolectric test starts the app and its backend, opens MainActivity, and inits
 * YSDKApi with a listener. It then goes through QQ login, WeChat login by the app and by QR code,
 * a QQ wake-up, person info, four pay calls, and a recharge with pay switched off. State carries
 * from step to step: the QQ open id saved by the listener feeds the wake-up, WeChat is installed
 * and later removed, and a window-list copy feeds the message-box step.
 */
package com.norvira.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.backend.YSDKBackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The shell's example (README, "Shell example"): a game's Java side for the SDK calls that the game's
 * extensions do not make, QQ and WeChat login, QR-code login, a wake-up from QQ, person info and pay.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellExample {
    /**
     * WeChat's package name. While it is installed, WeChat login goes through the app; once it is
     * deleted, the same call opens the QR screen.
     */
    private static final String WECHAT = "com.tencent.mm";
    private Application app;
    private ActivityController<MainActivity> main;
    /**
     * Set by the listener only on a successful QQ login. The QQ wake-up builds its intent from
     * this value, so it stays null if that login failed.
     */
    private String qqOpenId;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // RunCalls.startApp returns the backend server, which is stopped only at the very end of
        // the run.
        YSDKBackendServer server = RunCalls.startApp(app);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main activity is named before init.
        YSDKApi.setMainActivity(MainActivity.class.getName());
        YSDKApi.init();
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                print("login", ret.ret, ret.flag, ret.platform, ret.open_id);
                // The int platform is compared with ePlatform.QQ.val(), and only a ret of 0
                // counts.
                if (ret.platform == ePlatform.QQ.val() && ret.ret == 0) {
                    qqOpenId = ret.open_id;
                }
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                print("wakeup", ret.ret, ret.flag, ret.platform, ret.open_id);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                print("relation", ret.ret, ret.flag, ret.platform, "");
            }
        });
        settle();

        System.out.println("QQ login");
        YSDKApi.login(ePlatform.QQ);
        settle();

        System.out.println("WeChat login, WeChat on the device");
        // WeChat is installed before the WX login, so the SDK goes to the app rather than the QR
        // screen.
        RunCalls.install(app, WECHAT, 2000);
        YSDKApi.login(ePlatform.WX);
        settle();
        // WeChat answers the game's launch activity; the game hands the intent on and comes back to the front.
        Intent answer = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + answer.getComponent().getShortClassName() + " wx_code=" + answer.getStringExtra("wx_code"));
        // Pausing main before handleIntent and resuming it after plays the game leaving the front
        // and coming back, as ShellHost.wakeUp does.
        main.pause();
        YSDKApi.handleIntent(answer);
        main.resume();
        settle();

        System.out.println("WeChat login, no WeChat on the device");
        // With WeChat removed, the same login call starts QRActivity instead.
        shadowOf(app.getPackageManager()).deletePackage(WECHAT);
        YSDKApi.login(ePlatform.WX);
        settle();
        Intent qr = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + qr.getComponent().getShortClassName());
        main.pause();
        // The QR screen is built from the intent the SDK started, with main paused behind it.
        ActivityController<QRActivity> screen = Robolectric.buildActivity(QRActivity.class, qr).setup();
        TextView tips = screen.get().findViewById(app.getResources().getIdentifier("com_tencent_ysdk_tipsTv", "id", app.getPackageName()));
        String shown = "";
        // This loop has no limit of its own and ends only when the QR screen finishes itself. Each
        // pass runs the loopers for 300 ms, and the tips text is printed only when it changes, so
        // each tip appears once.
        while (!screen.get().isFinishing()) {
            RunCalls.runLoopers(Duration.ofMillis(300));
            if (!shown.equals(tips.getText().toString())) {
                shown = tips.getText().toString();
                System.out.println("QR screen: " + shown);
            }
        }
        screen.pause();
        main.resume();
        screen.stop().destroy();
        settle();

        System.out.println("wake-up from QQ");
        main.pause();
        // The wake-up intent targets MainActivity and carries QQ's platform string, the saved open
        // id, and access and pay tokens made by Tencent.token for it. These are the same extras as
        // ShellHost.fromQQ.
        YSDKApi.handleIntent(new Intent(app, MainActivity.class).putExtra("platformId", ePlatform.QQ.pfStr())
                .putExtra("openid", qqOpenId).putExtra("atoken", Tencent.token("access", qqOpenId))
                .putExtra("ptoken", Tencent.token("pay", qqOpenId)));
        main.resume();
        settle();

        System.out.println("person info");
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // Person info is asked for the platform held in the login record, converted back to the
        // enum by ePlatform.getEnum.
        YSDKApi.queryUserInfo(ePlatform.getEnum(record.platform), ret -> {
            // An answer with no persons prints an empty open id and no nick name.
            print("person info", ret.ret, ret.flag, ret.platform, ret.persons.isEmpty() ? "" : ret.persons.get(0).openId);
            if (!ret.persons.isEmpty()) {
                System.out.println("  nick name " + ret.persons.get(0).nickName);
            }
        });
        settle();

        System.out.println("pay");
        // Each pay call gets its own listener from paid, labelled so the printed results can be
        // told apart.
        YSDKApi.recharge("1", "60", true, "order-1".getBytes(), "ext", paid("recharge"));
        settle();
        PayItem gem = new PayItem();
        gem.id = "gem";
        gem.name = "Gem";
        gem.desc = "A shining gem";
        gem.price = 10;
        gem.num = 6;
        gem.unit = "gems";
        YSDKApi.buyGoods("1", gem, "app-key", "order-2".getBytes(), false, "midas-ext", "ext", paid("buyGoods by item"));
        settle();
        YSDKApi.buyGoods("1", "https://pay.game.test/goods?token=3", false, "order-3".getBytes(), "ext",
                paid("buyGoods by token URL"));
        settle();
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "1";
        // This uses tokenType 1 with a goodsTokenUrl, where E8BuyGoodsByParaTest uses tokenType 3
        // with a signed product string.
        para.tokenType = 1;
        para.goodsTokenUrl = "https://pay.game.test/goods?token=4";
        YSDKApi.buyGoods(para, paid("buyGoods by PayBuyGoodsPara"));
        settle();

        System.out.println("pay switched off, then a recharge");
        MsgItem closed = new MsgItem();
        closed.setText("Recharge is closed for maintenance");
        YSDKApi.setPayEnable(false, closed);
        // The window list is copied before the recharge, so it keeps the windows that existed
        // then, apart from any the recharge adds.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        YSDKApi.recharge("1", "60", true, null, "ext", paid("recharge"));
        settle();
        windows = RunCalls.printWindows(windows);
        // The last view in the list returned by RunCalls.printWindows is taken as the message box,
        // and its content text is read by id name.
        TextView text = windows.get(windows.size() - 1).findViewById(
                app.getResources().getIdentifier("com_tencent_ysdk_icon_forcepop_content", "id", app.getPackageName()));
        System.out.println("message box: " + text.getText());
        System.out.println("tap com_tencent_ysdk_icon_forcepop_xx");
        // The box's close view is tapped by id name, and the windows are then printed again
        // against the same earlier list.
        RunCalls.tap(app, "com_tencent_ysdk_icon_forcepop_xx");
        settle();
        RunCalls.printWindows(windows);
        server.stop();
    }

    /** The game's listener for one pay call: prints its result. */
    private static PayListener paid(String what) {
        // Prints ret, flag and msg under the given label.
        return ret -> System.out.println(what + " ret " + ret.ret + " flag " + ret.flag + " msg " + ret.msg);
    }

    private static void print(String what, int ret, int flag, int platform, String openId) {
        System.out.println(what + " ret " + ret + " flag " + flag + " platform " + platform + " open_id " + openId);
    }

    /** Three seconds of the game. */
    private static void settle() throws InterruptedException {
        for (int step = 0; step < 10; step++) {
            RunCalls.runLoopers(Duration.ofMillis(300));
        }
    }
}
