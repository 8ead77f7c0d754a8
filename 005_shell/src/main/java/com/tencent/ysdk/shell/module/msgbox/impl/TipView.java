/*
 * Small tip bubble that shows a message-box item with an icon, title, text and one button, and can
 * close itself after a set delay. updateViewContent fills the views, loads the icon on a
 * background thread and schedules the auto-close, and the button opens the item's URL and closes
 * the tip. close removes the view from the WindowManager and runs the item's bubble command,
 * returning whether it did anything. Because of that return value, the auto-close only reports
 * when the tip was still shown. Close reports carry window type "4", and click events go out as
 * tip clicks.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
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
 * 特定场景下气泡弹出
 */
public class TipView extends RelativeLayout implements View.OnClickListener {
    private static final String UI_LAYOUT = "com_tencent_ysdk_msgbox_tips_view";
    private static final String UI_ID_ICON = "ysdk_msg_box_tips_icon";
    private static final String UI_ID_TITLE = "ysdk_msg_box_tips_title";
    private static final String UI_ID_CONTENT = "ysdk_msg_box_tips_msg";
    private static final String UI_ID_BUTTON = "ysdk_msg_box_tips_button";

    /**
     * Only these two constants exist here; the auto-close path passes close type 4 as a literal.
     */
    private static final int CLICK_TYPE_CLOSE = 1; // 按钮关闭
    private static final int CLICK_TYPE_MORE = 2; // 按钮更多

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mContent;
    private Button mConfirmBtn;

    private String mConfirmBtnUrl;
    /**
     * Only read by the download thread; close reports use the button URL instead.
     */
    private String mIconURL;

    private String mPopInfoID;
    private String mPopInfoBussinessId;
    private IBubbleCommand mBubbleCommand;

    public TipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                Res.layout(UI_LAYOUT), this);
        initView();
        initEvents();
    }

    private void initView() {
        mIcon = findViewById(Res.id(UI_ID_ICON));
        mTitle = findViewById(Res.id(UI_ID_TITLE));
        mContent = findViewById(Res.id(UI_ID_CONTENT));
        mConfirmBtn = findViewById(Res.id(UI_ID_BUTTON));
    }

    /**
     * Non-empty fields replace the layout text and empty ones leave it. The icon is not cleared
     * before a new download, so an earlier icon stays until the new one arrives.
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
            mIconURL = pushInfo.getBgPicUrl();
            // The network fetch and decode run off the UI thread; any exception is printed and
            // leaves the icon as it was.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(mIconURL);
                        long startTime = SystemClock.elapsedRealtime();
                        final Bitmap bitmap;
                        try (InputStream in = url.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // Load time is reported with window type "4" only when decoding produced a
                        // bitmap.
                        if (bitmap != null) {
                            WebViewStatHelper.reportOtherWindowLoadTime(
                                    SystemClock.elapsedRealtime() - startTime, WebViewStatHelper.appendPushID(mIconURL,pushInfo.getMessageId(),pushInfo.getBussinessId()),"4");
                            // post hands the bitmap to the view's UI thread.
                            mIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    mIcon.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Example: a getShowDelaySec() of 5 schedules the close after 5 × 1000 = 5000 ms; zero or
        // less disables auto-close.
        if (pushInfo.getShowDelaySec() > 0) {
            // 展示达到配置的时长后自动关闭
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // close returns false when the tip is already gone, so the reports are not
                    // sent a second time.
                    if (close()) {
                        // Auto-close reports close type 4 but click type CLICK_TYPE_CLOSE.
                        reportClose(4);
                        reportPopClickEvent(CLICK_TYPE_CLOSE);
                    }
                }
            }, pushInfo.getShowDelaySec() * 1000);
        }
        // These ids are stored after the download thread starts, but that thread reads the ids
        // from pushInfo directly, so the order does not matter there.
        mPopInfoID = pushInfo.getMessageId();
        mPopInfoBussinessId = pushInfo.getBussinessId();
        mBubbleCommand = pushInfo.getBubbleCommand();
    }

    /**
     * Only the confirm button listens for clicks; taps elsewhere in the tip do nothing.
     */
    private void initEvents() {
        this.mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {
            // A click with no stored URL does nothing: the tip stays open and nothing is reported.
            if (!YSDKTextUtils.ckIsEmpty(this.mConfirmBtnUrl)) {
                IntentRouter.commonJump(YSDKSystem.getInstance().getApplicationContext(), this.mConfirmBtnUrl, YSDKWebBrowserManager.PUSH_MSG_WEBVIEW_TYPE);
                close();
                // The same tap reports close type CLICK_TYPE_CLOSE and click type CLICK_TYPE_MORE.
                reportClose(CLICK_TYPE_CLOSE);
                reportPopClickEvent(CLICK_TYPE_MORE);
            }
        }
    }

    private void reportClose(int closeType) {
        // Unlike PopWindowView, the URL part here is the button URL, joined with the message and
        // business ids, and the window type is "4".
        WebViewStatHelper.reportOtherWindowClose(WebViewStatHelper.appendPushID(mConfirmBtnUrl,mPopInfoID,mPopInfoBussinessId),closeType,"4");
    }

    /**
     * Returns true only when the view had a parent and was removed, and only then runs the bubble
     * command.
     */
    private boolean close() {
        ViewParent parent = getParent();
        if (parent != null) {
            ((WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            if(mBubbleCommand != null){
                mBubbleCommand.execute();
            }
            return true;
        }
        return false;
    }

    /**
     * 上传tip点击上报
     */
    public void reportPopClickEvent(int clickType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("click_type", String.valueOf(clickType));
        // String.valueOf yields "null" when no message id was stored.
        params.put("pushId", String.valueOf(this.mPopInfoID));
        MsgBoxModuleStat.reportMsgBoxBasicEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click", params);
    }
}
