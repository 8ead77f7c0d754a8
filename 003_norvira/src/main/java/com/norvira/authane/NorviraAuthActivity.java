/*
 * Runs a consent screen over a game activity: start() stores the listener and game activity in
 * static fields and launches this activity with the age and game type as extras. onCreate first
 * checks connectivity, blocking with a dialog that cannot be cancelled until a network is present;
 * auth() then shows the consent popup on a first launch, or goes straight to goToGame. Accepting,
 * either in that popup or in its cancel-confirmation popup, requests any missing phone-state and
 * storage permissions. When nothing is missing, or the permission request returns with any result,
 * a preference flag marks the first launch as done and the listener's success callback fires
 * before the activity finishes. Declining in the confirmation popup finishes the game's task when
 * one was stored, and exits the process.
 */
package com.norvira.authane;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NorviraAuthActivity extends Activity {
    /**
     * The listener and the game activity are static because an Intent cannot carry them. Each
     * start() call replaces both, and finish() releases them.
     */
    private static OnEventListener mOnEventListener;
    /**
     * Read only by the decline handler in the cancel-confirmation popup, to finish the game's
     * task; finish() sets it back to null.
     */
    private static Activity mGameActivity;
    /**
     * Defaults until onCreate reads the intent extras; age fills the {age} placeholder of the age
     * dialog and gameType fills its {contenttype} placeholder.
     */
    public int age = 8;
    public String gameType = "画线解谜";

    /**
     * The static fields are set before startActivity, so they are in place when onCreate runs. A
     * second call before the first screen finishes replaces the listener, so only the latest
     * caller is notified.
     */
    public static void start(final Activity gameActivity, final int age, final String gameType, OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
        mGameActivity = gameActivity;
        Intent intent = new Intent(gameActivity, NorviraAuthActivity.class);
        intent.putExtra("age", age);
        intent.putExtra("gameType", gameType);
        gameActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norvira_auth_activity_layout);
        // Runs before age and gameType are read below. This works because the consent popup reads
        // those fields only when its age icon is clicked, which happens after onCreate has
        // returned.
        checkoutNetwork();
        // Falls back to 8 when the extra is absent, matching the field's default.
        age = getIntent().getIntExtra("age", 8);
        gameType = getIntent().getStringExtra("gameType");
    }

    /**
     * Decides by the isFirstIn preference that AuthSucc clears: on a fresh install the consent
     * popup appears; on later launches success is reported and the activity finishes without any
     * popup.
     */
    public void auth() {
        if (isFirstLaunch(this)) {
            Log.d("授权弹窗", "第一次");
            popAuthDialog();
        } else {
            Log.d("授权弹窗", "goToGame");
            goToGame();
        }
    }

    /**
     * Changes the alpha of this activity's whole window, not of a popup. popAuthDialog dims it to
     * 0.5, and both accept handlers set it back to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        //设置背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Raw display pixels; each popup sizes itself as a fraction of these. For example, a
     * 1080-pixel-wide screen gives 1080 * 3 / 4 = 810.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Integer division truncates, so on a 1920-pixel-high screen 1920 * 3 / 8 gives exactly 720
     * and 1919 * 3 / 8 gives 719.
     */
    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public void showAgeDialog(int age, String contenttype) {
        // The template holds two placeholders, {age} and {contenttype}, which are filled below;
        // String.replace swaps every occurrence of each.
        String contentstr = "提示说明\n1)本游戏是一款玩法休闲益智类游戏,适用于年满{age}周岁及以上的用户 . \n2)游戏玩法基于简单的肢体操作即可完成,玩家可通过简单的策略来达成游戏的目标,不断地闯关,从中获得游戏的快感和成就感.\n3)游戏内没有道具付费等其他类型的付费性增值类服务.\n4)本游戏中有用户实名认证系统,认证为未成年人的用户将接受以下管理,未成年玩家仅可在周五、周六、周日及法定节假日的每日20时至21时期间登陆游戏,到达规定游戏时间后,将会被强制下线,当日不能再进行游戏.\n5)本游戏以{contenttype}为题材,创意有趣的玩法,精美的游戏画面,希望可以给玩家带来一个愉快的游戏体验.";
        // Concatenating with an empty string turns the int into its decimal text, for example 12
        // becomes "12".
        contentstr = contentstr.replace("{age}", age + "");
        contentstr = contentstr.replace("{contenttype}", contenttype);
        View contentView = View.inflate(this, R.layout.pop_window_age_layout, null);

        TextView textView = contentView.findViewById(R.id.pop_window_textview);
        textView.setText(contentstr);

        // Three quarters of the width by three fifths of the height, for example 810 by 1152 on a
        // 1080x1920 display.
        int screenWidth = getWidth(this) * 3 / 4;
        int screenHeight = getHeight(this) * 3 / 5;
        final PopupWindow popupWindow = new PopupWindow(contentView, screenWidth, screenHeight);
        //允许点击弹出
        popupWindow.setTouchable(true);
        //不允许点击外部后消失
        popupWindow.setOutsideTouchable(false);
        // Focus lets the popup receive key events, and the Back handler below depends on that.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only this popup and returns true, so the event is consumed and does
                // not reach the activity underneath; any other key returns false and is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        Button close_but = contentView.findViewById(R.id.pop_window_close);
        close_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //显示PopupWindow
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the page full screen over the activity, with caching off and JavaScript on. Setting a
     * plain WebViewClient keeps link navigation inside this WebView instead of handing it to
     * another app.
     */
    public void showWebview(String url) {
        View contentView = View.inflate(this, R.layout.pop_window_web_layout, null);

        WebView webview = contentView.findViewById(R.id.pop_window_webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        //WebView加载web资源
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);

        // ActionBar.LayoutParams inherits MATCH_PARENT from ViewGroup.LayoutParams, so the popup
        // fills the screen in both directions.
        final PopupWindow popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        //允许点击弹出
        popupWindow.setTouchable(true);
        //不允许点击外部后消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        Button close_but = contentView.findViewById(R.id.pop_window_close);
        close_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //显示PopupWindow
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    //显示弹窗
    public void popAuthDialog() {
        // Unlike the informational popups, this one is not made focusable and has no Back handler;
        // it is closed only by its agree or cancel button.
        final View popwindowView = View.inflate(this, R.layout.pop_window_auth_layout, null);

        // Three quarters of the width by three eighths of the height, for example 810 by 720 on a
        // 1080x1920 display.
        int screenWidth = getWidth(this) * 3 / 4;
        int screenHeight = getHeight(this) * 3 / 8;
        final PopupWindow popupWindow = new PopupWindow(popwindowView, screenWidth, screenHeight);
        //允许点击弹出
        popupWindow.setTouchable(true);
        //不允许点击外部后消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity window to half opacity while the consent popup is shown.
        backgroundAlpha(0.5f); //透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        //用户协议
        TextView linkTextView = popwindowView.findViewById(R.id.norvira_user_agreement);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebview("https://studio.example/agreement.html");
            }
        });
        //隐私政策
        TextView privacyTextView = popwindowView.findViewById(R.id.norvira_privacy);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebview("http://www.studio.example/PrivacyPolicy.html");
            }
        });

        // The age icon reads age and gameType when it is clicked, by which time onCreate has set
        // them from the intent.
        ImageView agelabel = popwindowView.findViewById(R.id.norvira_age);
        agelabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgeDialog(age, gameType);
            }
        });

        //同意，进入游戏
        Button entergame = popwindowView.findViewById(R.id.norvira_agree);
        entergame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("授权弹窗", "点击第一层同意");
                // checkAndRequestPermission may call goToGame and finish the activity at once when
                // no permission is missing. Even then, the popup is still dismissed and the window
                // alpha is set back to 1 afterwards.
                findViewById(R.id.root_background).setBackgroundResource(android.R.color.black);// 设置黑色背景
                checkAndRequestPermission();
                popupWindow.dismiss();
                backgroundAlpha(1);//bright the background
            }
        });

        //取消
        Button cancel = popwindowView.findViewById(R.id.norvira_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation popup is only queued through post, while this popup is
                // dismissed right away. The window stays dimmed at 0.5, because only the accept
                // handlers restore it.
                showCancelConfirmDialog();
                popupWindow.dismiss();
            }
        });

        //显示PopupWindow
        findViewById(android.R.id.content).post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
            }
        });
    }

    //显示取消弹窗
    public void showCancelConfirmDialog() {
        // Second chance after cancel, the same size as the consent popup: accepting follows the
        // same permission path, and declining ends the app.
        View popwindowView = View.inflate(this, R.layout.pop_window_auth_canel_layout, null);

        int screenWidth = getWidth(this) * 3 / 4;
        int screenHeight = getHeight(this) * 3 / 8;
        final PopupWindow popupWindow = new PopupWindow(popwindowView, screenWidth, screenHeight);
        //允许点击弹出
        popupWindow.setTouchable(true);
        //不允许点击外部后消失
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //用户协议
        TextView linkTextView = popwindowView.findViewById(R.id.norvira_user_agreement);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebview("https://studio.example/agreement.html");
            }
        });
        //隐私政策
        TextView privacyTextView = popwindowView.findViewById(R.id.norvira_privacy);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebview("http://www.studio.example/PrivacyPolicy.html");
            }
        });
        //同意并进入
        Button entergame = popwindowView.findViewById(R.id.norvira_entergame);
        entergame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("授权弹窗", "点击同意");
                findViewById(R.id.root_background).setBackgroundResource(android.R.color.black);// 设置黑色背景
                checkAndRequestPermission();
                popupWindow.dismiss();
                backgroundAlpha(1);//bright the background
            }
        });

        //不同意，退出游戏
        Button quitegame = popwindowView.findViewById(R.id.norvira_quitegame);
        quitegame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("授权弹窗", "取消");
                popupWindow.dismiss();
                // The game's task is finished only when start() stored a game activity.
                // System.exit then ends the process in either case, so no listener callback is
                // delivered on this path.
                if (mGameActivity != null) {
                    mGameActivity.finishAndRemoveTask();
                    finish();
                }
                System.exit(0);
            }
        });

        //显示PopupWindow
        findViewById(android.R.id.content).post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
            }
        });
    }

    //杀进程
    public void killAppProcess() {
        //获取ActivityManager
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的app
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();

        List<ActivityManager.AppTask> taskArray = mActivityManager.getAppTasks();
        ActivityManager.AppTask activityTaskItem = taskArray.get(0);//获得第一个任务
        activityTaskItem.finishAndRemoveTask();//结束任务，不显示到最近任务
        //遍历
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if (amProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(amProcess.pid);
            }
        }
        //杀死自己
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(0);
        String killCommand = "kill -9 " + android.os.Process.myPid();
        try {
            Runtime.getRuntime().exec(killCommand);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //功能：检测网络是否开启
    public void checkoutNetwork() {
        // Calls itself again on each tap of the dialog's only button. Because the dialog cannot be
        // cancelled, auth() is reached only once a connection is found.
        if (!isNetworkConnected(this)) { //判断是否有网络
            Log.d("授权弹窗", "没有网络");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("网络异常，请保持网络连接畅通，才重新操作");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("授权弹窗", "再次检查网络");
                    // 点击 “确定”按钮之后，重新检查网络是否连接
                    checkoutNetwork();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            Log.d("授权弹窗", "有网络，弹窗");
            auth();
        }
    }

    /**
     * Clears the static fields after super.finish, so a finished screen keeps no reference to the
     * game activity and cannot fire an old callback. overridePendingTransition(0, 0) suppresses
     * the closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        mOnEventListener = null;
        mGameActivity = null;
        overridePendingTransition(0, 0);
    }

    /**
     * 功能：检测网络是否开启,需要<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>权限
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise the
        // active network's availability decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Clears isFirstIn in the same preference file that isFirstLaunch reads, so later auth() calls
     * skip the consent popup. commit writes synchronously, before goToGame runs.
     */
    public void AuthSucc() {
        boolean isFirstIn;
        SharedPreferences preferences = getSharedPreferences("myActivityName",
                MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    /**
     * An absent key counts as a first launch, so a fresh install or cleared app data returns true.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("myActivityName",
                MODE_PRIVATE);
        return preferences.getBoolean("isFirstIn", true);
    }

    /**
     * Any result counts as consent: the flag is cleared and the game resumes whether or not the
     * permissions were granted, and requestCode is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AuthSucc(); //授权成功。
        goToGame();
    }

    /**
     * Tells the listener set by start(), if there is one (a screen the system recreated after the
     * process died has none). finish() then returns the user to the game activity.
     */
    public void goToGame() {
        Log.d("授权弹窗", "onAuthSuccess");
        if (mOnEventListener != null) {
            mOnEventListener.onAuthSuccess();//授权成功回调
        }
        finish();
    }


    /**
     * 检查权限并请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects each of the three permissions not yet granted. When none is missing, consent is
        // recorded and the game resumes at once; otherwise the system prompt appears and
        // onRequestPermissionsResult completes the flow.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermission.size() == 0) {
            Log.d("授权弹窗", "权限过了进游戏");
            AuthSucc();
            goToGame();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code, which the result handler does not inspect.
            requestPermissions(requestPermissions, 1024);
        }
    }

}
