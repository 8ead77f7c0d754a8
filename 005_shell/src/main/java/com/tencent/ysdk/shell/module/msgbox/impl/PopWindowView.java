/*
 * Full-screen popup that shows a message-box item with a title, text, a confirm button and a
 * banner image fetched from the network. The view is added to the WindowManager by its caller.
 * updateViewContent fills the views and stores the message and business ids that every close and
 * click report reuses. Taps on the close icon, the confirm button or the blank area around the
 * dialog, and the back key, each remove the view from the WindowManager. Each also sends two
 * reports: a window-close report tagged with window type "2", and a MsgBox click event carrying
 * click type 1 to 4.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局弹窗类
 */
public class PopWindowView extends RelativeLayout implements View.OnClickListener {
    /**
     * Layout and view ids are resolved by name through Res at run time, so these strings must
     * match the resource names.
     */
    private static final String UI_LAYOUT_POP = "com_tencent_ysdk_msgbox_popwindow_view";
    private static final String UI_ID_POP_CLOSE = "com_tencent_ysdk_icon_forcepop_xx";
    private static final String UI_ID_POP_TITLE = "com_tencent_ysdk_icon_forcepop_title";
    private static final String UI_ID_POP_CONTENT = "com_tencent_ysdk_icon_forcepop_content";
    private static final String UI_ID_POP_BUTTON = "com_tencent_ysdk_icon_forcepop_button";
    private static final String UI_ID_POP_DIALOG = "com_tencent_ysdk_icon_forcepop_layout";
    private static final String UI_ID_POP_BANNER = "com_tencent_ysdk_icon_forcepop_banner";

    private ImageView mCloseBtn;
    private TextView mTitle;
    private TextView mContent;
    private Button mConfirmBtn;
    private RelativeLayout mDialog;
    private ImageView mForcePopBanner;

    /**
     * These values go into reportClose as the close type and into reportPopClickEvent as
     * click_type.
     */
    private static final int CLICK_TYPE_CLOSE = 1; // 按钮关闭
    private static final int CLICK_TYPE_MORE = 2; // 按钮更多
    private static final int CLICK_TYPE_BLANK = 3; // 空白处关闭
    private static final int CLICK_TYPE_BACK = 4; // back键关闭

    private String mConfirmBtnUrl;
    /**
     * Also used as the URL part of every close report, so it stays null if the item has no
     * background picture.
     */
    private String mImageUrl;
    private String mPopInfoID;
    private String mPopInfoBussinessId;
    private IBubbleCommand mBubbleCommand;

    /**
     * Inflates into this layout itself, so the root view is the blank area around the dialog.
     */
    public PopWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                Res.layout(UI_LAYOUT_POP), this);
        initView();
        initEvents();
    }

    private void initView() {
        mCloseBtn = findViewById(Res.id(UI_ID_POP_CLOSE));
        mTitle = findViewById(Res.id(UI_ID_POP_TITLE));
        mContent = findViewById(Res.id(UI_ID_POP_CONTENT));
        mConfirmBtn = findViewById(Res.id(UI_ID_POP_BUTTON));
        mDialog = findViewById(Res.id(UI_ID_POP_DIALOG));
        mForcePopBanner = findViewById(Res.id(UI_ID_POP_BANNER));
    }

    /**
     * Text fields are set only when the item's value is non-empty; otherwise the layout's own text
     * stays. A stored button URL is likewise kept from an earlier call when the new one is empty.
     */
    public void updateViewContent(final MsgItem pushInfo) {
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getTitle())) {
            mTitle.setText(pushInfo.getTitle());
        }
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getText())) {
            mContent.setText(pushInfo.getText());
        }
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getPushButtonText())) {
            mConfirmBtn.setText(pushInfo.getPushButtonText());
        }
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getPushButtonUrl())) {
            mConfirmBtnUrl = pushInfo.getPushButtonUrl();
        }
        if (!YSDKTextUtils.ckIsEmpty(pushInfo.getBgPicUrl())) {


            // Clears the banner first so a previous item's image is not shown while the new one
            // loads.
            mForcePopBanner.setImageBitmap(null);
            mImageUrl = pushInfo.getBgPicUrl();
            // Download and decode run on a new thread to keep network I/O off the UI thread; any
            // exception is printed and leaves the banner empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(mImageUrl);
                        long startTime = SystemClock.elapsedRealtime();
                        final Bitmap bitmap;
                        try (InputStream in = url.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // decodeStream returns null for data it can't decode, in which case no
                        // load time is reported and the banner stays blank.
                        if (bitmap != null) {
                            WebViewStatHelper.reportOtherWindowLoadTime(
                                    SystemClock.elapsedRealtime() - startTime, WebViewStatHelper.appendPushID(mImageUrl,pushInfo.getMessageId(),pushInfo.getBussinessId()),"2");
                            // The bitmap is applied through post so the view is only touched on
                            // its UI thread.
                            mForcePopBanner.post(new Runnable() {
                                @Override
                                public void run() {
                                    mForcePopBanner.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        mPopInfoID = pushInfo.getMessageId();
        mPopInfoBussinessId = pushInfo.getBussinessId();
        mBubbleCommand = pushInfo.getBubbleCommand();
    }

    private void initEvents() {
        this.mCloseBtn.setOnClickListener(this);
        this.mConfirmBtn.setOnClickListener(this);
        // Giving the dialog its own listener makes taps inside it land in the empty branch of
        // onClick instead of reaching the root's blank-area close.
        this.mDialog.setOnClickListener(this); // 禁止点击内部关闭
        this.setOnClickListener(this);
        // Requests focus so that back-key events can reach dispatchKeyEvent.
        this.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The close icon is matched by resource id, while the other views are matched by
        // reference.
        if (v.getId() == Res.id(UI_ID_POP_CLOSE)) {
            reportClose(CLICK_TYPE_CLOSE);
            close();
            // The bubble command runs only on the close-icon path, after the window is removed.
            if (mBubbleCommand != null) {
                mBubbleCommand.execute();
            }
            reportPopClickEvent(CLICK_TYPE_CLOSE);
        } else if (v == mConfirmBtn) {
            reportClose(CLICK_TYPE_MORE);
            if (!YSDKTextUtils.ckIsEmpty(this.mConfirmBtnUrl)) {
                // Jumps through the application context with the pop-window webview type; with no
                // URL the popup still closes.
                IntentRouter.commonJump(YSDKSystem.getInstance().getApplicationContext(), this.mConfirmBtnUrl, YSDKWebBrowserManager.POP_WINDOW_WEBVIEW_TYPE);
            }
            // Same removal as close(), done inline.
            ViewParent parent = getParent();
            if (parent != null) {
                ((WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            }
            reportPopClickEvent(CLICK_TYPE_MORE);
        } else if (v == mDialog) {
        } else {
            // Any other clicked view, which here is the root itself, counts as a tap on the blank
            // area.
            reportClose(CLICK_TYPE_BLANK);
            close();
            reportPopClickEvent(CLICK_TYPE_BLANK);
        }
    }

    /**
     * 重载实现按back键退出弹窗
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN closes and is consumed; the matching ACTION_UP and all other keys
            // go to the default dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Unlike the click paths, the click event is reported before the close report
                // here.
                reportPopClickEvent(CLICK_TYPE_BACK);
                reportClose(CLICK_TYPE_BACK);
                close();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    private void close() {
        // Removal is skipped when the view has no parent.
        ViewParent parent = getParent();
        if (parent != null) {
            ((WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        }
    }

    private void reportClose(int closeType) {
        // Window type "2" marks this popup in the close report; the URL part is the banner image
        // URL joined with the message and business ids.
        WebViewStatHelper.reportOtherWindowClose(WebViewStatHelper.appendPushID(mImageUrl,mPopInfoID,mPopInfoBussinessId),closeType,"2");
    }

    /**
     * 上传pop点击上报
     */
    public void reportPopClickEvent(int clickType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("click_type", String.valueOf(clickType));
        // String.valueOf turns a missing message id into the text "null" rather than failing.
        params.put("pushId", String.valueOf(this.mPopInfoID));
        MsgBoxModuleStat.reportMsgBoxBasicEvent("YSDK_MsgBox_POP_CLICK", 0, "pop click", params);
    }
}
