/*
 * Shows a confirmation popup when the user closes the floating icon and records the choice per
 * login open id. showNoMoreTipsWindow decides from the stored tips mode and close count whether to
 * show it and whether the "no more tips" checkbox is visible. It then adds the inflated view to
 * the window manager. The two button handlers call the caller's callback, remove the popup, store
 * counts or the no-tip mode, and report a stat event. Once the no-tip mode is stored, later calls
 * return without showing anything.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseView {
    private static final String TAG = "IconCloseView";
    private static final String UI_LAYOUT_ICON_POP_WINDOW = "com_tencent_ysdk_icon_close_pop_view";

    private static final String UI_ID_ICON_POP_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_still_close";
    private static final String UI_ID_ICON_POP_NOT_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_not_close";
    private static final String UI_ID_ICON_POP_NO_MORE_TIPS = "com_tencent_ysdk_icon_close_no_more_tips";
    /**
     * The threshold is used two ways: showNoMoreTipsWindow counts up while the stored count is at
     * most 3, and getCommonMap shows the checkbox once the count is at least 3.
     */
    private static final int ICON_CLOSE_TIP_MAX_SHOW_TIME   = 3;
    // 记录icon关闭tip显示mode的常量
    private static final int UNDEFINED = -1;
    private static final int ICON_CLOSE_NO_TIP = 1;
    private static final int ICON_CLOSE_NEED_TIP = 0;

    private WindowManager mWindowManager;
    private Context mContext;

    private TextView mCloseIconButton;
    private TextView mNotCloseIconButton;
    private CheckBox mNoMoreTipsBox;
    private OnIconCloseTipClickCallback mCallback;

    /**
     * The popup is inflated once and is added to and removed from the window manager many times.
     */
    private View mIconClosePopWindowView;

    /**
     * Views and listeners are set up at construction, so the checkbox exists before
     * showNoMoreTipsWindow changes its visibility.
     */
    public IconCloseView(Context context, OnIconCloseTipClickCallback callback) {
        mContext = context;
        mCallback = callback;
        // 初始化提示视图页面
        initIconView();
    }

    // 初始化popwindow视图
    private void initIconView() {
        // 初始化icon提示popWindow的view
        if (mIconClosePopWindowView == null) {
            mIconClosePopWindowView = View.inflate(mContext, Res.layout(UI_LAYOUT_ICON_POP_WINDOW), null);
        }
        if (mCloseIconButton == null) {
            mCloseIconButton = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_CLOSE_BUTTON));
        }
        if (mNotCloseIconButton == null) {
            mNotCloseIconButton = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NOT_CLOSE_BUTTON));
        }
        if (mNoMoreTipsBox == null) {
            mNoMoreTipsBox = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NO_MORE_TIPS));
        }
        // The listeners are set after the lookups because they dereference all three views.
        initListener();
    }

    // 初始化按钮监听
    private void initListener() {
        // Click failures are reported through StatHelper and logged rather than thrown into the
        // view's click handling.
        mCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    handleCloseBtnClick();
                } catch(Exception e) {
                    StatHelper.reportStatError(null ,e);
                    Logger.e(TAG, e);
                }
            }
        });

        mNotCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleNotCloseBtnClick();
                } catch(Exception e) {
                    StatHelper.reportStatError(null ,e);
                    Logger.e(TAG, e);
                }
            }
        });

        // This reads the stored count and builds a stat map. getCommonMap also makes the checkbox
        // visible when the count is at least 3.
        mNoMoreTipsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    int count = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map<String, String> map = getCommonMap(count);
                    map.put("chooseNoTips", String.valueOf(isChecked));
                }  catch (Exception e) {
                    StatHelper.reportStatError(null ,e);
                    Logger.e(TAG, e);
                }
            }
        });
    }

    // 点击不关闭后直接关闭tip页面，并重新显示图标
    private void handleNotCloseBtnClick() {
        try {
            // The callback fires before the popup is removed and before anything is saved.
            if (mCallback != null) {
                mCallback.onNoCloseClick();
            }
            // Choosing not to close reads the count but never changes it.
            int count = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            Map<String, String> map = getCommonMap(count);
            map.put("closeResult", "stillUse");

            // 当视图还存在时，就remove掉，不存在时就不管了。
            ViewParent vp = mIconClosePopWindowView.getParent();
            // Removal only happens while the view is attached; removing a view the window manager
            // does not hold throws.
            if (vp != null) {
                ((WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(mIconClosePopWindowView);
            }
            // The icon is reset and shown again, since the user chose to keep it.
            IconManager.getInstance().resetAndShowIconWindow();
            // Storing the no-tip mode makes later showNoMoreTipsWindow calls return at once.
            if (mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {
                IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
            }
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close",
                    0, "icon close window close", map, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // Failures here are only logged at debug level, with no stat report.
            Logger.d(TAG, e.getLocalizedMessage());
        }
    }

    // 确认关闭按钮，存储用户选择，关闭透明icon
    private void handleCloseBtnClick() {
        if (mCallback != null) {
            mCallback.onCloseClick();
        }
        // The count is read before the increment below, so the map shows the old value. Example:
        // stored 2 gives showNoTipsBox false, then 3 is saved.
        int count = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
        Map<String, String> map = getCommonMap(count);
        map.put("closeResult", "close");

        ViewParent vp = mIconClosePopWindowView.getParent();
        if (vp != null) {
            ((WindowManager) mIconClosePopWindowView.getContext().
                    getSystemService(Context.WINDOW_SERVICE)).removeView(mIconClosePopWindowView);
        }
        int cnt = count;
        cnt += 1;
        IconViewStorageHelper.saveIconCloseCount(UserApi.getInstance().getLoginRecord().open_id, cnt);
        // 当点击了no more tips，则存储标志位
        if (mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()){
            IconViewStorageHelper.saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
        }
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close",
                0, "icon close window close", map, System.currentTimeMillis(), true);
    }

    /**
     * 点击关闭透明icon图标的时候，根据存储的提示状态决定是否显示关闭提示面板
     */
    public void showNoMoreTipsWindow() {
        try {
            String openId = UserApi.getInstance().getLoginRecord().open_id;
            int tipsMode = IconViewStorageHelper.getIconCloseTipMode(openId);
            // The no-tip mode ends the method before the count changes or the popup appears.
            if(tipsMode == ICON_CLOSE_NO_TIP) {
                return;
            }
            int count = IconViewStorageHelper.getIconCloseCount(openId);
            // Trace: stored counts 0 to 3 are raised by one and the checkbox stays hidden; from 4
            // on the checkbox shows and this method stops counting. Close clicks still raise the
            // count.
            if (count <= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
                count += 1;
                IconViewStorageHelper.saveIconCloseCount(openId, count);
                mNoMoreTipsBox.setVisibility(View.INVISIBLE);
            } else {
                mNoMoreTipsBox.setVisibility(View.VISIBLE);
            }

            // The popup is added only when it has no parent; adding an attached view again would
            // throw. The exposure event is reported only on a real add.
            if (mIconClosePopWindowView.getParent() == null) {
                // An application panel window sized to its content, with a translucent pixel
                // format for the popup's see-through parts.
                WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mParams.format = PixelFormat.TRANSLUCENT;
                getWindowManager().addView(mIconClosePopWindowView, mParams);
                StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Exposure",
                        0, "icon close window show", null, System.currentTimeMillis(), true);
            }
        }catch (Exception e) {
            StatHelper.reportStatError(null ,e);
            Logger.e(TAG, e);
        }
    }

    // 生成上报用的公共参数，关闭次数达到上限时显示不再提示选项
    private Map<String, String> getCommonMap(int count) {
        // Besides building the map, this makes the checkbox visible at the threshold, so a click
        // handler can reveal it.
        Map<String, String> map = new HashMap<>();
        if (count >= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
            mNoMoreTipsBox.setVisibility(View.VISIBLE);
            map.put("showNoTipsBox", "true");
            map.put("chooseNoTips", "false");
        } else {
            map.put("showNoTipsBox", "false");
            map.put("chooseNoTips", "null");
        }
        return map;
    }

    private WindowManager getWindowManager() {
        // The window manager is taken from the activity current at the first call and reused after
        // that.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Both callbacks run before the popup is removed and before the count or tips mode is stored.
     */
    public interface OnIconCloseTipClickCallback {
        // 点击仍然关闭的回调函数
        void onCloseClick();
        // 点击不关闭的回调函数
        void onNoCloseClick();
    }
}
