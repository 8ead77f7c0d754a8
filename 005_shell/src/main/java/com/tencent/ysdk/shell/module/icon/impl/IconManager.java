/*
 * Manages a draggable floating icon and the floating menu it opens, each added as a panel window
 * straight to the activity's WindowManager. A touch strategy reports drags, and the callbacks here
 * move the icon's window, show a close target while dragging and, on release, either hide the icon
 * over that target or snap it to a screen edge, saving the spot per logged-in open_id. A click
 * spins the icon, then swaps it for the menu window plus a full-screen blank view that closes the
 * menu or its embedded web page. Icon views are built lazily by initIconView, which the entry
 * points call first. One shared LayoutParams object holds the icon window's position. closeAllView
 * removes every window and drops the singleton, so the next getInstance builds afresh.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuBG;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.HideIconViewAnimatorImpl;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IHideIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IShowIconBubbleAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconCloseView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconView;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewBubbleWrapper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategyFactory;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.ShowHideIconBubbleAnimatorImpl;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IconManager {
    private static final String TAG = "YSDK MyWindowManager";
    /**
     * Either a plain IconView or an IconView inside a bubble wrapper, chosen by config in
     * initIconView. It is null before that and again after closeAllView.
     */
    private IconViewInterface mIconView;
    private WindowManager mWindowManager;
    /**
     * Created once by getIconViewLayoutParams and then changed in place. The same object goes to
     * both animators, so their changes and updateIconViewLocation's act on one window state.
     */
    private WindowManager.LayoutParams mIconWindowParams;
    private YSDKThreadManager mThreadManager;
    private IHideIconViewAnimator hideIconViewAnimator;

    private FloatMenuView mFloatMenuView;
    private FloatMenuBG mBackGround;
    private YSDKWebBrowser mH5SampleView;

    /**
     * Icon window position captured at touch down. It is also where onNoCloseClick and
     * resetAndShowIconWindow put the icon back, and the "before" point of the move report.
     */
    private Point mDownLocation = new Point();  // 图标起始位置
    private boolean mIsIconViewInit;

    /**
     * Static so a value set through setNotchSupport before the icon exists is still applied when
     * initIconView builds the touch strategy.
     */
    private static boolean sIsSupportNotch;
    /**
     * In dp, converted to pixels and used when the stored Y is zero or negative.
     */
    private static final int DEFAULT_FLOATING_BALL_LOCATION_Y = 92;
    private static final String URL_PARA_ICON_VERSION = "version";
    private static final String URL_PARA_PKG_NAME = "pkgname";
    private static final String URL_PARA_GAME_SCREEN_DIR = "gameScreenDir";
    private static final String URL_PARA_MYAPP_REPORT_ID = "scene";
    private static final String URL_PARA_MYAPP_REPORT_ID_VALUE = "20180701";
    private static final String URL_PARA_YSDK_VERSION = "YSDKVersion";
    /**
     * -1 means no pending duration. showFloatWindow stamps it and the blank-area close consumes
     * it.
     */
    private static long mFloatShowTime = -1L;

    /**
     * 44 dp in pixels for the plugin context. resetAndShowIconWindow sets it as the icon window's
     * width and height.
     */
    private int mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(), 44);

    private IconViewTouchStrategy mIconViewTouchStrategy;
    private IconCloseView mIconCloseView;
    /**
     * Full-screen blank view, built on the first showFloatWindow. Until then it is null, and
     * changeVisibility ignores it.
     */
    private View mEmptyCloseButton;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile IconManager instance = null;

    /**
     * Menu view and drag background are built at once; the icon views wait for initIconView.
     */
    private IconManager() {
        mThreadManager = YSDKThreadManager.getInstance();
        mFloatMenuView = new FloatMenuView(YSDKSystem.getInstance().getPluginContext());
        mBackGround = new FloatMenuBG(YSDKSystem.getInstance().getPluginContext());
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists. closeAllView
     * nulls it, so a later call builds a new manager.
     */
    public static IconManager getInstance() {
        if (null == instance) {
            synchronized (IconManager.class) {
                if (null == instance) {
                    instance = new IconManager();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化 icon
     */
    private void initIconView() {

        // Runs at most once until closeAllView clears the flag, so repeated entry points reuse the
        // same views.
        if (mIsIconViewInit) {
            return;
        }

        // The strategy must exist before the views, since IconView takes it. It also receives the
        // notch flag stored so far.
        mIconViewTouchStrategy = IconViewTouchStrategyFactory.getCommonTouchStrategy(YSDKSystem.getInstance(), mIconViewTouchCallback);
        mIconViewTouchStrategy.setAppNotchSupport(sIsSupportNotch);

        mIconCloseView = new IconCloseView(YSDKSystem.getInstance().getPluginContext(), mIconCloseTipClickCallback);

        // Only the exact text "true" turns the bubble on; a missing key falls back to "false".
        boolean isIconBubbleOpen = Config.readConfig("YSDK_ICON_BUBBLE", "false").equals("true");
        if (isIconBubbleOpen) {
            mIconView = new IconViewBubbleWrapper(
                    YSDKSystem.getInstance().getPluginContext(),
                    new IconView(YSDKSystem.getInstance().getPluginContext(), mIconViewTouchStrategy));
        } else {
            mIconView = new IconView(YSDKSystem.getInstance().getPluginContext(), mIconViewTouchStrategy);
        }

        // getIconViewLayoutParams reads mIconView's layout size on first use, so the animators can
        // only be built after mIconView is assigned. Both get the shared icon params object.
        if (mIconView instanceof IconViewBubbleWrapper) {
            IShowIconBubbleAnimator showIconBubbleAnimator
                    = new ShowHideIconBubbleAnimatorImpl(getIconViewLayoutParams());
            ((IconViewBubbleWrapper) mIconView).setShowIconBubbleAnimator(showIconBubbleAnimator);
        }

        hideIconViewAnimator = new HideIconViewAnimatorImpl(getIconViewLayoutParams());
        mIconView.setHideIconViewAnimator(hideIconViewAnimator);

        mIsIconViewInit = true;

    }

    /**
     * Receives drag and tap events for the icon from the touch strategy and turns them into window
     * moves, snapping, closing and menu opening.
     */
    private IconViewTouchStrategy.IconViewTouchCallback mIconViewTouchCallback
            = new IconViewTouchStrategy.IconViewTouchCallback() {

        @Override
        public void onTouchDown() {
            // Saves where the window sat when the finger went down, for restoring and for the move
            // report.
            if (mIconView != null) {
                WindowManager.LayoutParams lp = getIconViewLayoutParams();
                mDownLocation.x = lp.x;
                mDownLocation.y = lp.y;
            }
        }

        @Override
        public void onTouchMove(int movX, int movY) {
            // The same pair serves as the new icon window position and as the point tested against
            // the close target.
            updateIconViewLocation(movX, movY);
            updateFloatMenuBg(movX, movY);
        }

        @Override
        public void onTouchUp(int fingerX, int FingerY, int finalEdge) {
            if (mIconView == null) {
                return;
            }
            mIconView.clearViewAnimation();
            // Dropping over the close target hides the icon and asks for confirmation. Any other
            // drop snaps the icon to the edge the strategy chose.
            if (mBackGround.isInRange(fingerX, FingerY)) {
                hideIconWindow();
                mIconCloseView.showNoMoreTipsWindow();
            } else {
                moveToEdge(finalEdge);
            }

            // The move is reported in both cases, using the before and after positions.
            reportIconMoveEvent();

            // The close target is detached again after every release.
            changeVisibility(mBackGround, false);
        }

        @Override
        public void onCancel() {
            mIconView.clearViewAnimation();
            changeVisibility(mBackGround, false);
        }

        @Override
        public void onClick(View view) {
            Logger.d(TAG, "onClick");
            // Ignores taps while the spin is running, so fast repeated taps do not restart it or
            // open the menu twice.
            if (view.getAnimation() != null && view.getAnimation().hasStarted()) { //按钮旋转防抖
                return;
            }
            hideIconViewAnimator.clearAnimator(mIconView.getIconView());
            // For a non-normal icon mode, grows the window and view to the mode's layout size
            // before spinning.
            handleIconViewSizeByMode();
            FloatMenu.getMenuInstance().setIconIsNew(false);
            // One turn from 359 to 0 degrees around the view's centre, lasting 300 ms, and held at
            // its end state.
            RotateAnimation rotateAnimation = new RotateAnimation(359,
                    0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only after the spin ends is the icon hidden and the menu window shown.
                    getInstance().hideIconWindow();
                    getInstance().showFloatWindow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.setAnimation(rotateAnimation);
            view.startAnimation(rotateAnimation);
            if (mIconView != null) {
                IconModuleStat.reportIconEvent("YSDK_Icon_CLICK_ICON", 0, "onClick",
                        null, StatConstants.EventType.Click, "icon");
            }
        }
    };

    /**
     * Answers from the close confirmation shown when the icon is dropped on the close target.
     */
    private IconCloseView.OnIconCloseTipClickCallback mIconCloseTipClickCallback
            = new IconCloseView.OnIconCloseTipClickCallback() {
        @Override
        public void onCloseClick() {
            hideIconWindow();
        }

        @Override
        public void onNoCloseClick() {
            // Stops animations, makes the icon visible again and puts it back at the touch-down
            // spot after strategy correction. cache=true saves that spot, and isLimit=false keeps
            // the window within screen limits.
            mIconView.clearIconLayoutAnimation();
            mIconView.clearViewAnimation();
            mIconView.getIconView().setVisibility(View.VISIBLE);
            mIconViewTouchStrategy.correctLocation(mIconView.getIconView(), mDownLocation);
            updateIconViewLocation(mDownLocation.x, mDownLocation.y, true, false);
        }
    };

    /**
     * 检查菜单是否需要置灰
     */
    private void updateFloatMenuBg(int fingerX, int fingerY) {
        if (mBackGround == null) {
            return;
        }
        // Attaches the full-screen close target on the first move. Later moves find it already
        // attached and changeVisibility does nothing.
        changeVisibility(mBackGround, true);
        // 手指是否在关闭菜单处
        mBackGround.changeFocus(mBackGround.isInRange(fingerX, fingerY));
        // Also attaches the blank view if showFloatWindow has built it.
        changeVisibility(mEmptyCloseButton, true);
    }

    private Map<String, String> getMoveEventMap() {
        Map<String, String> extraParams = new HashMap<String, String>();
        // Positions are written as "{x,y}", for example "{0,240}" for the down point and
        // "{948,240}" after snapping right.
        extraParams.put("iconPrePosition", "{" + mDownLocation.x + "," + mDownLocation.y + "}");
        WindowManager.LayoutParams lp = getIconViewLayoutParams();
        extraParams.put("iconAftPosition", "{" + lp.x + "," + lp.y + "}");
        return extraParams;
    }

    private void reportIconMoveEvent() {
        Map<String, String> extraParams = getMoveEventMap();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Move_Icon", 0,
                "icon move", extraParams, System.currentTimeMillis(), true);
    }

    /**
     * 移动到边缘
     *
     * @param finalEdge 0 左, 1 右, 2 上, 3 下
     */
    private void moveToEdge(int finalEdge) {
        // Snaps the released icon to edge finalEdge. isDelayHide is true when it was dropped more
        // than 90 px from the edge it snaps to, and it stays true for the bottom case. Example:
        // width 1080, icon 132 px, no navigation bar, drop at x=700 with bottom edge: 700-66=634 >
        // 540, so x becomes 1080-132-0=948 and y is kept.
        Logger.d(TAG, "edge " + finalEdge);
        if (mIconView != null) {
            mIconView.getIconView().setAlpha(1f);
            int width = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
            int virNaviHeight = ViewUtils.getNavigationBarHeight(YSDKSystem.getInstance().getActivity());
            int x = mIconWindowParams.x;
            int y = mIconWindowParams.y;
            boolean isDelayHide = true;
            switch (finalEdge) {
                case 2: // 上
                    isDelayHide = y > 90;
                    y = 0;
                    break;
                case 1: // 右
                    isDelayHide = x < width - 90;
                    x = width - mIconView.getIconView().getWidth() - virNaviHeight;
                    break;
                case 3: // 下
                    // 图标中心在屏幕右半边则吸附到右边，否则吸附到左边
                    if (x - mIconView.getIconView().getWidth() / 2 > width / 2) {
                        x = width - mIconView.getIconView().getWidth() - virNaviHeight;
                    } else {
                        x = 0;
                    }
                    break;
                default: // 左
                    isDelayHide = x > 90;
                    x = 0;
                    break;
            }
            Point point = new Point(x, y);
            // The strategy may shift the target point, for example for a notch. The corrected
            // values are read back.
            mIconViewTouchStrategy.correctLocation(mIconView.getIconView(), point);
            x = point.x;
            y = point.y;

            // updateIconViewLocation does nothing for a view that is not visible, so visibility is
            // restored first.
            if (mIconView.getIconView().getVisibility() != View.VISIBLE) {
                mIconView.getIconView().setVisibility(View.VISIBLE);
            }
            // cache=true saves the snapped position for the user. isLimit=true lets the window
            // extend past screen limits.
            updateIconViewLocation(x, y, true, true);
            boolean state = FloatMenu.getMenuInstance().getIconIsNew();
            mIconView.updateViewContent(state);
            // handleIconViewSizeByMode sits left of || so it always runs and resizes the window.
            // Any non-normal mode forces a delayed hide.
            isDelayHide = handleIconViewSizeByMode() || isDelayHide;
            mIconView.startHideIcon(isDelayHide, mIconView);
        }
    }


    /**
     * Returns true only for a non-zero mode, after setting both the window params and the view's
     * own params to the mode's layout size. Mode 0 leaves sizes untouched and returns false.
     */
    private boolean handleIconViewSizeByMode() {
        boolean isDelayHide = false;
        // 0 为普通模式
        if (mIconView.getCurrentIconViewMode() != 0) {
            WindowManager.LayoutParams lp = getIconViewLayoutParams();
            lp.width = mIconView.getLayoutViewWidth();
            lp.height = mIconView.getLayoutViewHeight();
            ViewGroup.LayoutParams layoutParams = mIconView.getIconView().getLayoutParams();
            layoutParams.width = mIconView.getLayoutViewWidth();
            layoutParams.height = mIconView.getLayoutViewHeight();
            mIconView.getIconView().setLayoutParams(layoutParams);
            getWindowManager().updateViewLayout(mIconView.getIconView(), lp);
            isDelayHide = true;
        }
        return isDelayHide;
    }

    /**
     * Live-drag form: does not save the position or add the no-limits flag.
     */
    private void updateIconViewLocation(int posX, int posY) {
        updateIconViewLocation(posX, posY, false, false);
    }

    /**
     * 实时更新 icon 位置
     */
    private void updateIconViewLocation(int posX, int posY, boolean cache, boolean isLimit) {
        // A hidden (GONE) icon is never moved, so drags after hideIconWindow change nothing.
        if (mIconView != null && mIconView.getIconView().getVisibility() == View.VISIBLE) {
            WindowManager.LayoutParams lp = getIconViewLayoutParams();
            lp.x = posX;
            lp.y = posY;
            if (isLimit) {
                // The flags are replaced, not combined, so clearing isLimit on the next move drops
                // FLAG_LAYOUT_NO_LIMITS again.
                lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            // The edge is worked out from the new position and handed to the view after the window
            // moves.
            int edge = getIconViewEdgeByLocation(lp.x, lp.y);
            getWindowManager().updateViewLayout(mIconView.getIconView(), lp);
            mIconView.setEdge(edge);
            if (cache) {
                // Saved under the current login record's open_id, which getIconViewLayoutParams
                // reads back on first use.
                IconViewStorageHelper.updateIconViewLocation(UserApi.getInstance().getLoginRecord().open_id, lp.x, lp.y);
            }
        }
    }

    /**
     * 重置并显示 icon
     */
    public void resetAndShowIconWindow() {
        // Brings the window back to the bubble source size and to the last recorded down position
        // before showing it.
        mIconWindowParams.width = mBubbleSourceSize;
        mIconWindowParams.height = mBubbleSourceSize;
        mIconWindowParams.x = mDownLocation.x;
        mIconWindowParams.y = mDownLocation.y;
        showIconWindow(null);
    }

    /**
     * 显示 icon
     */
    public synchronized void showIconWindow(String imgUrl) {
        // Synchronized so concurrent calls cannot both add the icon window.
        Logger.d(TAG, "showIconWindow");
        initIconView();

        // initIconView runs before both display checks, so the views exist even when showing is
        // refused.
        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            Logger.d(TAG, "icon can't be showed by config ");
            return;
        }

        if (!FloatMenu.getMenuInstance().isSandboxIconCanBeShowed()) {
            Logger.d(TAG, "icon can't be showed by sandbox config ");
            return;
        }

        // The drag background only gets full-screen params here. It is attached during a drag by
        // updateFloatMenuBg.
        WindowManager.LayoutParams bgLp = getBasicWindowManagerLayoutParams();
        bgLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        bgLp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mBackGround.setLayoutParams(bgLp);
        mBackGround.isAdded = true;


        WindowManager.LayoutParams lp = getIconViewLayoutParams();
        Point point = new Point(lp.x, lp.y);
        // The stored or default position is clamped onto the current screen before the window is
        // placed.
        iconViewLocationInitCorrect(point);
        lp.x = point.x;
        lp.y = point.y;

        mIconView.getIconView().setLayoutParams(lp);
        int edge = getIconViewEdgeByLocation(lp.x, lp.y);
        // Updates the layout if the icon is already attached and adds it otherwise, since the
        // WindowManager refuses to add a view twice.
        if (mIconView.getIconView().getParent() != null) {
            getWindowManager().updateViewLayout(mIconView.getIconView(), lp);
        } else {
            getWindowManager().addView(mIconView.getIconView(), lp);
        }

        mIconView.setEdge(edge);

        // A null URL keeps the current image; updateIconImage only logs it.
        updateIconImage(imgUrl);
        boolean state = FloatMenu.getMenuInstance().getIconIsNew();
        mIconView.updateViewContent(state);

        mIconView.getIconView().setVisibility(View.VISIBLE);
        mIconView.startShadowIcon();


        // Shows the icon fully, then starts the delayed hide animation.
        mIconView.startHideIcon(true, mIconView);

        IconModuleStat.reportIconEvent("YSDK_Icon_SHOW_ICON", 0, "showIconWindow",
                null, StatConstants.EventType.Show, "icon");
    }

    /**
     * 获取 icon 的 WindowManager Layout Params
     */
    private WindowManager.LayoutParams getIconViewLayoutParams() {
        // Built once and reused. The first call needs mIconView set, since it takes the window
        // size from the view's layout size.
        if (mIconWindowParams != null) {
            return mIconWindowParams;
        }
        mIconWindowParams = getBasicWindowManagerLayoutParams();
        mIconWindowParams.width = mIconView.getLayoutViewWidth();
        mIconWindowParams.height = mIconView.getLayoutViewHeight();

        int locationXFromStorage = IconViewStorageHelper.getLocationXFromStorage(
                UserApi.getInstance().getLoginRecord().open_id);
        int locationYFromStorage = IconViewStorageHelper.getLocationYFromStorage(
                UserApi.getInstance().getLoginRecord().open_id);

        // A stored X is used as is, but a Y of zero or below becomes the 92 dp default, e.g. 276
        // px at density 3.
        if (locationYFromStorage <= 0) {
            locationYFromStorage = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(), DEFAULT_FLOATING_BALL_LOCATION_Y);
        }
        Point point = new Point(locationXFromStorage, locationYFromStorage);
        mIconWindowParams.x = point.x;
        mIconWindowParams.y = point.y;
        Logger.d(TAG, "init x : " + point.x + " , y : " + point.y
                + " , locationXFromStorage : " + locationXFromStorage
                + " , locationYFromStorage : " + locationYFromStorage);
        int flag = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mIconWindowParams.flags = flag;
        return mIconWindowParams;
    }


    /**
     * Clamps the point to [0, width - iconWidth] by [0, height - iconHeight]. Example: width 1080,
     * icon 132, x 1200 becomes 948 and x -20 becomes 0.
     */
    private void iconViewLocationInitCorrect(Point point) {
        int width = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        int height = ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance().getActivity());
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        if (point.x > width - mIconView.getLayoutViewWidth()) {
            point.x = width - mIconView.getLayoutViewWidth();
        }
        if (point.y > height - mIconView.getLayoutViewHeight()) {
            point.y = height - mIconView.getLayoutViewHeight();
        }
    }


    /**
     * 更新 icon 图片
     */
    private void updateIconImage(String iconURL) {
        // Null or empty URL: logged and nothing is loaded.
        if (TextUtils.isEmpty(iconURL)) {
            Logger.e(TAG, "Icon URL is Empty can`t update");
            return;
        }

        initIconView();

        if (!TextUtils.isEmpty(iconURL)) {
            // Downloads and decodes the image on a worker thread, and try-with-resources closes
            // the stream. A null decode or a torn-down icon is skipped, and any exception is
            // logged.
            mThreadManager.start(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(iconURL);
                        final Bitmap bitmap;
                        try (InputStream in = url.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        if (bitmap != null && mIconView != null) {
                            mIconView.updateIconImage(bitmap);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * 更新 icon 红点
     */
    public void updateIconViewRedPoint() {
        // Redraws the icon content with the menu's current "new" state, which drives the red
        // point.
        initIconView();
        if (mIconView != null) {

            Log.d(IconRedPointManager.TAG, "Icon notifyStateChange updateViewRed point");

            boolean state = FloatMenu.getMenuInstance().getIconIsNew();
            mIconView.updateViewContent(state);
        } else {
            Log.d(IconRedPointManager.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * 隐藏 icon
     */
    public void hideIconWindow() {
        // Only sets GONE; the window stays attached, so a later showIconWindow updates it rather
        // than adding it again.
        Logger.d(TAG, "hideIconWindow");
        if (null != mIconView) {
            mIconView.getIconView().setVisibility(View.GONE);
        }
    }

    /**
     * 显示 float
     */
    public void showFloatWindow() {
        // Uses the same two display checks as showIconWindow.
        Logger.d(TAG, "showFloatWindow");
        if (!FloatMenu.getMenuInstance().isIconCanBeShowed()) {
            Logger.d(TAG, "float menu can't be showed by config ");
            return;
        }

        if (!FloatMenu.getMenuInstance().isSandboxIconCanBeShowed()) {
            Logger.d(TAG, "float menu can't be showed by sandbox config ");
            return;
        }

        initIconView();
        mFloatMenuView.updateViewContent();
        // Wrap-content width, allowed past screen limits. Gravity START|CENTER_VERTICAL overrides
        // the basic LEFT|TOP, so the menu sits centred vertically at the start edge.
        WindowManager.LayoutParams lp = getBasicWindowManagerLayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        int flag = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.flags = flag;
        Point point = new Point(0, 0);
        // The strategy's forced correction of the origin gives the offset that adjustNotchIfExist
        // applies to the menu params.
        mIconViewTouchStrategy.forceCorrectLocation(mFloatMenuView, point);
        Logger.d(TAG, point.toString());
        mFloatMenuView.adjustNotchIfExist(lp, point);
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mFloatMenuView.setLayoutParams(lp);

        mFloatMenuView.showView(true);
        mFloatShowTime = System.currentTimeMillis();

        // Built once and reused. A click closes the web page if one is open and reports how long
        // the menu was shown. Otherwise it closes the menu and brings the icon back.
        if (mEmptyCloseButton == null) {
            mEmptyCloseButton = new View(YSDKSystem.getInstance().getPluginContext());
            mEmptyCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d(TAG, "empty close button click");
                    //空白处关闭按钮，根据当前是否显示H5关闭H5还是整个float
                    if (mH5SampleView != null) {
                        mH5SampleView.closeFromOuter();
                        mFloatMenuView.onFloatMenuClose();
                        HashMap<String, String> params = new HashMap<String, String>();
                        // Example: shown at t, clicked 4500 ms later gives "4500". Resetting to -1
                        // means later closes before the next show report no showDuration.
                        if (mFloatShowTime > 0) {
                            params.put("showDuration", String.valueOf(System.currentTimeMillis() - mFloatShowTime));
                            mFloatShowTime = -1L;
                        }
                        IconModuleStat.reportIconEvent("YSDK_Icon_FLOAT_WINDOW_DURATION", 0, "floatWindowDuration",
                                params, StatConstants.EventType.Click, "floatWindow");
                    } else {
                        hideFloatWindow();
                        showIconWindow(null);
                    }
                }
            });
        }
        // The blank view is attached before the menu window, so the menu, added afterwards, sits
        // above it and taps outside the menu land on the blank view.
        mEmptyCloseButton.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layoutParams = getBasicWindowManagerLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mEmptyCloseButton.setLayoutParams(layoutParams);

        mFloatMenuView.hasBenAdded = true;

        changeVisibility(mEmptyCloseButton, true);
        changeVisibility(mFloatMenuView, true);

        // UUID with dashes stripped gives a 32-character page view id, new for each show.
        String pvId = UUID.randomUUID().toString().replace("-", "");
        IconModuleStat.IconEventParams eventParams = new IconModuleStat.IconEventParams();
        eventParams.setEventName("YSDK_Icon_FLOAT_SHOW");
        eventParams.setFlag(0);
        eventParams.setRetDetail("showFloatWindow");
        eventParams.setPageType(StatConstants.PageType.FloatWindow);
        eventParams.setPageId("1");
        eventParams.setPvId(pvId);  // 设置当前悬浮窗页面唯一ID，用来作为页面UUID
        eventParams.setEventType(StatConstants.EventType.Show);
        eventParams.setEventTarget("floatWindow");
        IconModuleStat.reportIconPageEvent(eventParams);
    }


    /**
     * Detaches the menu and the blank view. The icon is left as it is.
     */
    public void hideFloatWindow() {
        Logger.d(TAG, "hideFloatWindow");
        if (null != mFloatMenuView) {
            changeVisibility(mFloatMenuView, false);
        }
        if (null != mEmptyCloseButton) {
            mEmptyCloseButton.setVisibility(View.GONE);
            changeVisibility(mEmptyCloseButton, false);
        }
    }


    /**
     * 通过向窗口管理器添加/移除界面来控制其显示与隐藏
     */
    public void changeVisibility(View view, boolean isToShow) {
        // Showing means attaching with the view's own layout params, so these must be set first.
        // Hiding means detaching. Calls that match the current state do nothing, and WindowManager
        // exceptions are logged rather than thrown.
        try {
            if (view == null) {
                return;
            }
            if (isToShow) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 加载 H5 网页
     */
    public YSDKWebBrowser loadUrlInH5(String jumpUrl) {
        Logger.d(TAG, "loadUrlInH5Async");
        if (YSDKTextUtils.ckIsEmpty(jumpUrl)) {
            Logger.e(TAG, "jumpUrl is null");
            return null;
        }

        // Builds a new browser and listener each time, replacing any held in mH5SampleView.
        initH5Para();

        // Query parameters for icon version, package name, screen direction, a fixed scene value
        // and SDK version, joined with "&".
        String h5ADS = URL_PARA_ICON_VERSION + "="
                + IconApiImpl.getInstance().getIconVersion() + "&"
                + URL_PARA_PKG_NAME + "="
                + YSDKSystem.getInstance().getPluginContext().getPackageName() + "&"
                + URL_PARA_GAME_SCREEN_DIR + "=" + YSDKSystem.getInstance().getGameScreenDir().val() + "&"
                + URL_PARA_MYAPP_REPORT_ID + "=" + URL_PARA_MYAPP_REPORT_ID_VALUE + "&"
                + URL_PARA_YSDK_VERSION + "=" + YSDKSystem.getInstance().getVersion();

        // Combines the parameters with jumpUrl using YSDKURLUtils.marge.
        jumpUrl = YSDKURLUtils.marge(jumpUrl, h5ADS);

        mH5SampleView.loadURL(jumpUrl);
        mH5SampleView.setVisibility(View.VISIBLE);
        return mH5SampleView;
    }

    /**
     * Builds a fresh browser like loadUrlInH5 and shows its error page instead of a URL.
     */
    public void showErrorPage(boolean reloadable) {
        initH5Para();
        mH5SampleView.showErrorPage(reloadable);
        mH5SampleView.setVisibility(View.VISIBLE);
    }


    private void initH5Para() {
        initIconView();
        initIconView();
        // height stays 0 except in portrait, where it takes the vertical offset from the
        // strategy's forced correction.
        int height = 0, width = mFloatMenuView.getWidth();
        int ori = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            Point point = new Point(0, 0);
            mIconViewTouchStrategy.forceCorrectLocation(mIconView.getIconView(), point);
            height = point.y;
        }

        float x, y;
        // Percentages left for the browser. Example: screen width 1080 and menu width 270 give x =
        // 100 - 540*100/1080 = 50. In landscape y = 100, and in portrait with height 2340 and
        // offset 80, y = 100 - 3.42 = 96.58.
        x = 100 - (width * 2) * 100.0f / (ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity()));
        y = 100 - height * 100.0f / (ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance().getActivity()));
        mH5SampleView = YSDKWebBrowserManager.getInstance(YSDKWebBrowserManager.FLOAT_MENU_WEBVIEW_TYPE, YSDKSystem.getInstance().getActivity(),
                x, y);
        mH5SampleView.setScene(YSDKWebBrowser.BrowserScene.FLOAT_MENU);
        // When the browser closes, the reference is dropped, the menu is closed and the icon comes
        // back.
        mH5SampleView.regOnBrowserStateChangeListener(new YSDKWebBrowser.OnBrowserStateChangeListener() {
            @Override
            public void onClose() {
                removeH5();
                hideFloatWindow();
                showIconWindow(null);
            }

            @Override
            public void onPageStart() {
            }

            @Override
            public void onPageFinish() {
            }
        });
    }


    /**
     * Unregisters the close listener before dropping the reference, so a late close from this
     * browser no longer hides the menu.
     */
    public void removeH5() {
        Logger.d(TAG, "removeH5Async");
        if (mH5SampleView != null) {
            mH5SampleView.regOnBrowserStateChangeListener(null);
            mH5SampleView = null;
        }
    }

    /**
     * Looked up from the current activity on first use and cached, so every window here goes
     * through that same service.
     */
    public WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) (YSDKSystem.getInstance().getActivity()).getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public void onResume() {
        Logger.d(TAG, "onResume");
    }

    public void onPause() {
        Logger.d(TAG, "onPause");

    }

    /**
     * Detaches each window, ignoring errors for views that were never attached, nulls the fields
     * and clears the init flag. Nulling instance makes the next getInstance build a new manager
     * with new menu and background views.
     */
    public void closeAllView() {
        Logger.d(TAG, "closeAllView");
        if (mH5SampleView != null) {
            removeH5();
            mH5SampleView = null;
        }

        if (null != mIconView) {
            mIconView.getIconView().setVisibility(View.GONE);
            mIconView.clearViewAnimation();
            try {
                getWindowManager().removeView(mIconView.getIconView());
            } catch (Exception ignored) {
            }
            mIconView = null;
            mIsIconViewInit = false;
        }
        if (null != mFloatMenuView) {
            mFloatMenuView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mFloatMenuView);
            } catch (Exception ignored) {
            }
            mFloatMenuView = null;
        }
        if (null != mBackGround) {
            mBackGround.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mBackGround);
            } catch (Exception ignored) {
            }
            mBackGround = null;
        }
        if (null != mEmptyCloseButton) {
            mEmptyCloseButton.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(mEmptyCloseButton);
            } catch (Exception ignored) {
            }
            mEmptyCloseButton = null;
        }
        instance = null;
    }


    /**
     * 获取 icon 的 WindowManager.LayoutParams 属性
     */
    public WindowManager.LayoutParams getBasicWindowManagerLayoutParams() {
        // Each call returns a new object. Windows are application panels, translucent, with
        // LEFT|TOP gravity so x and y are pixel offsets from the top-left.
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Cutout mode is set from P on, the version that introduced it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 允许布局延伸到刘海区域
            mLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return mLayoutParams;
    }

    /**
     * 获取当前 icon 所在边位置
     *
     * @return 0 左, 1 右, 2 上, 3 下
     */
    private int getIconViewEdgeByLocation(int x, int y) {
        // Exact matches against edge positions come first: full screen size when the strategy has
        // no screen rect, otherwise that rect. Positions not on an edge fall back to
        // getEdgeByOrientation.
        int edge;
        int screenWidth = ViewUtils.getScreenWidth(YSDKSystem.getInstance().getActivity());
        int screenHeight = ViewUtils.getScreenHeight(YSDKSystem.getInstance().getActivity());
        Rect screenRect = mIconViewTouchStrategy.getScreenRect();

        int orientation = DeviceUtils.getOrientation(YSDKSystem.getInstance().getActivity());
        if (screenRect == null) {
            Logger.d(TAG, "screenRect is null");
            if (x == 0) {
                edge = 0;
            } else if (x == screenWidth - mIconView.getIconView().getWidth()) {
                edge = 1;
            } else if (y <= 0) {
                edge = 2;
            } else if (y == screenHeight - mIconView.getIconView().getHeight()) {
                edge = 3;
            } else {
                edge = getEdgeByOrientation(orientation, x, y, screenWidth, screenHeight);
            }
            return edge;
        } else {
            if (x <= screenRect.left + mIconView.getIconView().getWidth()) {
                edge = 0;
            } else if (x == screenRect.right - mIconView.getIconView().getWidth()) {
                edge = 1;
            } else if (y <= screenRect.top) {
                edge = 2;
            } else if (y == screenRect.bottom - mIconView.getIconView().getHeight()) {
                edge = 3;
            } else {
                edge = getEdgeByOrientation(orientation, x, y, screenWidth, screenHeight);
            }

            return edge;
        }
    }

    /**
     * Portrait, 1080x2340: y<540 gives top, y>1800 bottom, else x>540 right, else left. Landscape,
     * 2340x1080: x<540 left, x>1800 right, else y<540 top, else bottom. Any other orientation
     * gives 0 (left).
     */
    private int getEdgeByOrientation(int orientation, int x, int y, int width, int height) {
        int edge = 0;
        // 屏幕方向判断
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (y < width / 2) {
                edge = 2;
            } else if (y > height - width / 2) {
                edge = 3;
            } else if (x > width / 2) {
                edge = 1;
            } else {
                edge = 0;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (x < height / 2) {
                edge = 0;
            } else if (x > width - height / 2) {
                edge = 1;
            } else if (y < height / 2) {
                edge = 2;
            } else {
                edge = 3;
            }
        }
        return edge;
    }

    /**
     * Stored statically for a strategy built later, and passed to the existing one if there is
     * one.
     */
    public void setNotchSupport(boolean support) {
        sIsSupportNotch = support;
        if (mIconViewTouchStrategy != null) {
            mIconViewTouchStrategy.setAppNotchSupport(support);
        }
    }


    /**
     * Only the bubble-wrapped icon shows bubbles. The current window position is recorded first as
     * the down location.
     */
    public void showIconBubble(MsgItem msg) {
        if (mIconView instanceof IconViewBubbleWrapper) {
            mDownLocation.x = mIconWindowParams.x;
            mDownLocation.y = mIconWindowParams.y;
            ((IconViewBubbleWrapper) mIconView).showBubble(msg);
        }
    }


}
