/*
 * Builds and runs the side menu of the floating icon: a dark panel with the user's head image, an
 * optional screen-capture button and a vertical column of tabs read from FloatMenu.
 * updateViewContent fills the head image and rebuilds the tabs, showView slides the panel in and
 * opens the first tab once, and hideView slides it out toward the icon's stored side before
 * IconManager swaps windows. Touch and back-key handling call hideView, guarded by isMenuMoving so
 * a second hide cannot start mid-animation. Tab clicks load each tab's URL through IconManager and
 * time how long each tab stays shown for stat reports.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FloatMenuView extends LinearLayout implements View.OnTouchListener {
    private static final String UI_LAYOUT_VIEW = "com_tencent_ysdk_icon_float_menu_view";
    private static final String UI_ID_FLOAT_WINDOW = "com_tencent_ysdk_icon_floatwindow";
    private static final String UI_ID_XIAOXI_ICON = "com_tencent_ysdk_icon_xiaoxi_icon";
    private static final String UI_ID_SCREEN_ICON = "com_tencent_ysdk_icon_float_view_screen_capture";
    private static final String UI_ID_VERTICAL_ITEM = "com_tencent_ysdk_icon_float_view_vertical_Item";
    private static final String UI_STRING_RELEASE_MEMORY_RESULT_TIPS = "floating_window_result_release_memory_tips";
    private static final String UI_COLOR_RELEASE_MEMORY_RESULT_TIPS_TEXT_HIGHLIGHT_COLOR = "floating_winddow_result_text_color_highlight";
    public static final String TAG = "YSDK FloatMenuView";
    public static final int DEFAULT_MAX_NUM = 10;
    /**
     * Minimum leftward speed in pixels per second (the velocity tracker is read in 1000 ms units)
     * that counts as a closing swipe.
     */
    private static final float XSPEED = 100.0f;
    /**
     * Minimum horizontal travel in pixels between down and the last move for a swipe to close the
     * menu.
     */
    private static final float XDISMIN = 10.0f;
    @ColorInt
    private static final int MENU_BACKGROUND = Color.parseColor("#0A0B16");
    private Context mContext;
    private int currentIndex = 0;

    private View mFloatWindow;

    private static final long TIME_SHOW_JS_RESULT = 3000;
    private int xInView;
    /**
     * Last X seen on ACTION_MOVE; only updated by move events, so a plain tap keeps the value from
     * an earlier gesture.
     */
    private int xMove;
    private int yInView;
    private float mSpeed;
    private VelocityTracker mVelocityTracker; // 用于监视触摸事件速度
    /**
     * True from the start to the end of the hide animation; touch-up and back-key handling skip
     * hideView while it is set.
     */
    private boolean isMenuMoving;
    private ImageView mXiaoxiIcon;
    private TextView mXiaoxiNum;

    private TextView mMScreenCapture;

    private LinearLayout mVerticalItemLayout;
    private int mItemNum;
    /**
     * Set each time the tabs are rebuilt and cleared after showView's animation auto-clicks the
     * first tab, so the auto-open happens once per rebuild.
     */
    private boolean needShowFirstItem = false;

    public volatile boolean hasBenAdded = false;

    /**
     * Title, start time and URL of the tab currently being timed; an empty name means no tab is
     * being timed and reportFloatTabDuration does nothing.
     */
    private String mLastShowIconName = "";
    private long mLastShowIconTime = 0;
    private String mLastShowIconUrl = "";
    /**
     * Copy of needShowFirstItem taken at rebuild time, kept for duration reports because the live
     * flag is cleared after the first auto-click.
     */
    private boolean mStatNeedShowFirstItem = false;

    public FloatMenuView(Context context) {
        super(context);
        // Inflates the layout directly into this LinearLayout, so the inflated children sit after
        // the notch spacer that is inserted at index 0 below.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_VIEW), this);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;

        mFloatWindow = findViewById(Res.id(UI_ID_FLOAT_WINDOW));
        mFloatWindow.setBackgroundColor(MENU_BACKGROUND);

        mXiaoxiIcon = findViewById(Res.id(UI_ID_XIAOXI_ICON));

        mMScreenCapture = findViewById(Res.id(UI_ID_SCREEN_ICON));
        // The capture button stays visible only when this config switch is on; with no config
        // entry it defaults to off and the button is removed from layout.
        if (!Config.isSwitchEnabled("YSDK_ICON_CAPTURE_SWITCH", false)) {
            mMScreenCapture.setVisibility(View.GONE);
        }

        // Spacer placed before all other children, zero width and GONE until adjustNotchIfExist
        // gives it a width in landscape; same color as the menu so it reads as part of the panel.
        mNotchMarginView = new View(context);
        mNotchMarginView.setBackgroundColor(MENU_BACKGROUND);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        mNotchMarginView.setLayoutParams(layoutParams);
        mNotchMarginView.setVisibility(GONE);
        this.addView(mNotchMarginView, 0);

        initOnclick();
    }

    private View mNotchMarginView;

    /**
     * Reserves room for a display cutout: in landscape the spacer becomes location.x pixels wide
     * (for example 80 gives an 80 px strip pushing the content right), while in portrait the
     * spacer is hidden and the window's y offset becomes location.y. Other orientation values
     * leave everything unchanged. The caller must apply params to the window for the portrait
     * change to take effect.
     */
    public void adjustNotchIfExist(WindowManager.LayoutParams params, Point location) {
        int ori = DeviceUtils.getOrientation(getContext());
        if (Configuration.ORIENTATION_LANDSCAPE == ori) {
            mNotchMarginView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = mNotchMarginView.getLayoutParams();
            layoutParams.width = location.x;
            this.mNotchMarginView.setLayoutParams(layoutParams);
        } else if (Configuration.ORIENTATION_PORTRAIT == ori) {
            mNotchMarginView.setVisibility(GONE);
            params.y = location.y;
        }
    }

    private void initOnclick() {
        mMScreenCapture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApiImpl.getInstance().captureScreen();
            }
        });

        // The head-image click only reports a stat event; it does not navigate anywhere.
        mXiaoxiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IconModuleStat.reportIconEvent(
                    "YSDK_Icon_HEAD_ONCLICK",
                    0,
                    "head icon click",
                    null,
                    StatConstants.EventType.Click,
                    "floatHead");
            }
        });
    }

    /**
     * Call before showView so the tab column exists and needShowFirstItem is set for the
     * auto-open.
     */
    public void updateViewContent() {
        updateUserIcon();
        updateVercialItem();
    }

    /**
     * When no picture URL is cached for the logged-in open_id, an async user-info query is started
     * and the image is set from its callback; otherwise the cached head image is applied at once.
     */
    private void updateUserIcon() {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        if (YSDKTextUtils.ckIsEmpty(YSDKPlayer.getInstance().getPictureUrl(ret.open_id))) {
            UserApi.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform), new UserRelationListenerImpl());
        } else {
            YSDKPlayer.getInstance().setHeadBitmapToImgView(mXiaoxiIcon);
        }
    }

    /**
     * Callback of the user-info query: only ret 0 with info_type 1 counts as success, and the
     * first person's id, nickname and medium picture are stored before the head image is set. An
     * empty persons list makes firstElement throw, which the catch absorbs and logs.
     */
    private class UserRelationListenerImpl implements UserRelationListener {

        @Override
        public void OnRelationNotify(UserRelationRet data) {
            // 查询用户信息回调
            if (0 == data.ret && 1 == data.info_type) {
                try {
                    PersonInfo info = data.persons.firstElement();
                    YSDKPlayer.getInstance().setPlayerInfo(info.openId, info.nickName, info.pictureMiddle);
                    YSDKPlayer.getInstance().setHeadBitmapToImgView(mXiaoxiIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Logger.e("query user info is bad");
            }
        }

    }

    /**
     * Rebuilds the tab column from scratch and replaces menuItems and menuItemViews, so
     * setButtonState and reportFloatTabDuration see the new lists. A null item list leaves the
     * column empty and mItemNum at its old value.
     */
    private void updateVercialItem() {
        mVerticalItemLayout = findViewById(Res.id(UI_ID_VERTICAL_ITEM));
        mVerticalItemLayout.removeAllViews();
        menuItems = FloatMenu.getMenuInstance().getMenuItems();
        menuItemViews = new ArrayList<MenuItemView>();

        if (menuItems != null) {

            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", DEFAULT_MAX_NUM);
            // Caps the tab count at the configured maximum: with 12 items and a max of 10 it shows
            // 10, with exactly 10 it shows 10, with 7 it shows all 7.
            if (menuItems.size() > maxNum - 1) {
                mItemNum = maxNum;
            } else {
                mItemNum = menuItems.size();
            }

            needShowFirstItem = true;
            mStatNeedShowFirstItem = needShowFirstItem;
            for (int i = 0; i < mItemNum; i++) {
                final MenuItem item = menuItems.get(i);
                final int index = i;
                String title = item.getTitle();
                final MenuItemView menuItemView = new MenuItemView(mContext);
                menuItemViews.add(menuItemView);
                menuItemView.itemWord.setText(title);
                item.setBitmapToImgView(menuItemView.itemIcon, false);

                // A tab marked new shows its red point until it is clicked.
                if (item.isNew()) {
                    menuItemView.setRed(true);
                } else {
                    menuItemView.setRed(false);
                }

                menuItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching to a different tab closes the timing of the previous one
                        // before starting a new timer; clicking the tab already shown keeps the
                        // running timer.
                        if (!mLastShowIconName.equals(item.getTitle())) {
                            reportFloatTabDuration();

                            mLastShowIconName = item.getTitle();
                            mLastShowIconTime = System.currentTimeMillis();
                        }

                        item.setIsNew(false);
                        menuItemView.setRed(false);
                        // Persists the cleared red point by icon id and timestamp so it stays
                        // cleared.
                        IconRedPointManager.stateUpdate(item.getIconID(), item.getTs());
                        String jumpUrl = item.getJumpUrl();
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            jumpUrl = jumpUrl.trim();
                        }
                        // The trimmed jump URL gets a uniq_id parameter appended; trim runs only
                        // on a non-empty URL.
                        String url = YSDKURLUtils.marge(jumpUrl, "uniq_id=" + item.getUniqId());
                        mLastShowIconUrl = url;

                        IconManager.getInstance().loadUrlInH5(url);

                        // Records the clicked position and redraws every tab icon so only this one
                        // uses its selected image.
                        currentIndex = index;
                        setButtonState(menuItemView);

                        IconModuleStat.IconEventParams iconEventParams = new IconModuleStat.IconEventParams();
                        iconEventParams.setEventName("YSDK_Icon_ITEM_ONCLICK");
                        iconEventParams.setFlag(0);
                        iconEventParams.setRetDetail("click");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("iconName", item.getTitle());
                        map.put("loadH5", String.valueOf(url));
                        iconEventParams.setEventParams(map);

                        iconEventParams.setPageType(StatConstants.PageType.FloatWindow);
                        iconEventParams.setPageId(String.valueOf(index));
                        // A random UUID without dashes gives a 32-character page-view id unique to
                        // this click.
                        String pvId = UUID.randomUUID().
                                toString().replace("-", "");
                        iconEventParams.setPvId(pvId);
                        iconEventParams.setEventType(StatConstants.EventType.Click);
                        iconEventParams.setEventTarget("floatTab");
                        IconModuleStat.reportIconPageEvent(iconEventParams);
                    }
                });
                // Adding at index i keeps the views in the same order as menuItems, which
                // setButtonState relies on when pairing them by position.
                mVerticalItemLayout.addView(menuItemView, i);
            }
        }
    }

    List<MenuItem> menuItems;
    List<MenuItemView> menuItemViews;

    /**
     * Walks items and views in parallel by index and gives the selected icon only to the view that
     * is the same object as currentItem. It recomputes the same capped count as updateVercialItem,
     * so both lists hold at least mItemNum entries when built by it.
     */
    private void setButtonState(MenuItemView currentItem) {
        if (menuItems != null && menuItemViews != null) {
            int maxNum = Config.readConfig("YSDK_ICON_MAX_NUM", DEFAULT_MAX_NUM);
            if (menuItems.size() > maxNum - 1) {
                mItemNum = maxNum;
            } else {
                mItemNum = menuItems.size();
            }
            for (int i = 0; i < mItemNum; i++) {
                MenuItem item = menuItems.get(i);
                MenuItemView menuItemView = menuItemViews.get(i);
                boolean isSelected = (currentItem == menuItemView);
                item.setBitmapToImgView(menuItemView.itemIcon, isSelected);
            }
        }
    }

    /**
     * Slides the panel in from the left edge when isLeft is true, else from the right, over 300
     * ms; the offset of 1.0 relative to self means it starts one full panel width off its resting
     * place.
     */
    public void showView(boolean isLeft) {
        TranslateAnimation mFloatWindowTransInAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, isLeft ? -1.0f : 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mFloatWindowTransInAnim.setDuration(300);
        mFloatWindowTransInAnim.setRepeatCount(0);
        mFloatWindowTransInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens the first tab once after the slide-in so the panel never shows with no
                // content loaded.
                if (mVerticalItemLayout.getChildCount() > 0 && needShowFirstItem) {
                    mVerticalItemLayout.getChildAt(0).performClick();
                    needShowFirstItem = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFloatWindow.startAnimation(mFloatWindowTransInAnim);
    }

    /**
     * The slide-out direction follows the icon's stored X for the current open_id: an X below half
     * the screen width (for example 300 on a 1080 px screen) slides the panel off to the left,
     * otherwise to the right.
     */
    private void hideView(final boolean isShowIcon) {
        int locationX = IconViewStorageHelper.getLocationXFromStorage(UserApi.getInstance().getLoginRecord().open_id);
        int screenWidth = ViewUtils.getScreenWidth(mContext);
        boolean isLeft = locationX < screenWidth / 2; // icon左右判断
        //让icon不响应点击
        for (int i = 0; i < mVerticalItemLayout.getChildCount(); i++) {
            mVerticalItemLayout.getChildAt(i).setClickable(false);
        }
        TranslateAnimation mFloatWindowTransOutAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, isLeft ? -1.0f : 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        mFloatWindowTransOutAnim.setDuration(400);
        mFloatWindowTransOutAnim.setRepeatCount(0);
        mFloatWindowTransOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mFloatWindowTransOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMenuMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The float window is hidden only after the animation so the slide stays visible;
                // the icon window comes back only when the caller asked for it.
                IconManager.getInstance().hideFloatWindow();
                isMenuMoving = false;
                if (isShowIcon) {
                    IconManager.getInstance().showIconWindow(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFloatWindow.startAnimation(mFloatWindowTransOutAnim);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Rect rect = new Rect();
        // The tab column's on-screen bounds decide whether a touch-up counts as a tap outside the
        // menu.
        mVerticalItemLayout.getGlobalVisibleRect(rect);
        // 获取手指按下后的速度
        createVelocityTracker(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指接触屏幕后，记录下最新的位置
                xInView = (int) event.getX();
                yInView = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 手指移动时，记录最新位置
                xMove = (int) event.getX();
                mSpeed = getScrollVelocity();
                break;

            case MotionEvent.ACTION_UP:
                if (!isMenuMoving) {
                    // Closes on a leftward fling (more than 10 px of travel and speed below -100
                    // px/s) or when the touch started outside the tab column; both checks are
                    // skipped while the hide animation runs.
                    if (Math.abs(xMove - xInView) > XDISMIN && mSpeed < -XSPEED) {
                        hideView(true);
                    } else if (!rect.contains(xInView, yInView)) {
                        hideView(true);
                    }
                }
                /*
                 * 释放资源
                 */
                recycleVelocityTracker();
                break;

            default:
                break;
        }
        // Returning false leaves the event to the other touch handlers, so tab clicks still work.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key release and consumed; while the menu is already sliding out it
        // falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && !isMenuMoving) {
            hideView(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 创建VelocityTracker对象，获取速度
     *
     * @param event 用户touch事件
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取当前手机滚动的即时速度
     *
     * @return 滚动速度
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; negative X velocity means the finger moves left.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

    /**
     * Height as 180 dp of fixed content plus 60 dp per shown tab, each converted to pixels
     * separately; with 5 tabs that is 180 dp plus 300 dp. It uses the count from the last rebuild.
     */
    public int getRealHeight() {
        final int BASIC_HEIGHT_PORTRAIT_DP = 180;
        final int ITEM_HEIGHT_PORTRAIT_DP = 60;
        return ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), BASIC_HEIGHT_PORTRAIT_DP)
                + ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), ITEM_HEIGHT_PORTRAIT_DP * mItemNum);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Resources resources = getContext().getResources();
            // Reads the system status-bar dimension; if the context is not an Activity the cast
            // below throws, the catch logs it, and the resource value stays as the result.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);

            int flags = ((Activity) mContext).getWindow().getAttributes().flags;
            // A full-screen window has no status bar, so its height counts as zero.
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                statusBarHeight = 0;
            }
            Logger.w("Browser", "status_bar_height:" + statusBarHeight);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return statusBarHeight;
    }

    public int getScreenWidth() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Usable height is the display height minus the status bar, which is zero in full-screen
        // windows.
        return dm.heightPixels - getStatusBarHeight();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Reports the tab still on screen, then clears the timer so the next click after reopening
     * does not report a duration spanning the closed period.
     */
    public void onFloatMenuClose() {
        reportFloatTabDuration();

        mLastShowIconName = "";
        mLastShowIconTime = 0;
    }

    /**
     * Sends how long the current tab was shown, in milliseconds since it was selected: a tab
     * selected at 1000 and left at 6500 reports 5500. A name is set only by a tab click, so
     * menuItems has at least one entry when the first title is read here.
     */
    private void reportFloatTabDuration() {
        if (!TextUtils.isEmpty(mLastShowIconName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("iconName", mLastShowIconName);
            params.put("showDuration", String.valueOf(System.currentTimeMillis() - mLastShowIconTime));
            params.put("firstIconName", menuItems.get(0).getTitle());
            params.put("needShowFirstIcon", String.valueOf(mStatNeedShowFirstItem));
            params.put("loadH5", mLastShowIconUrl);
            IconModuleStat.reportIconBasicEvent("YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", params);
        }
    }
}
