/*
 * Shows a debug panel in its own application panel window and routes its button clicks to the
 * DebugViewManager singleton. That singleton also supplies the window manager, the current domain
 * text and the debug info text. The layout and every child view are looked up by resource name
 * through Res. showDebugConfigView fills the texts and adds or refreshes the window.
 * closeDebugConfigView can remove the window only after showDebugConfigView has stored the window
 * manager.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

public class DebugConfigView extends LinearLayout implements View.OnClickListener {

    /**
     * Resolved by name at runtime through Res.layout, so renaming the layout resource breaks
     * inflation rather than compilation.
     */
    private static final String UI_LAYOUT_DEBUG_ICON_VIEW = "com_tencent_ysdk_debug_config_view";

    // view ids
    private static final String UI_TEXT_CURRENT_DOMAIN = "com_tencent_ysdk_debug_config_current_domain_text";
    private static final String UI_BUTTON_CLOSE = "com_tencent_ysdk_debug_config_close_button";
    private static final String UI_FORMAL_BUTTON = "com_tencent_ysdk_debug_config_formal_button";
    private static final String UI_TEST_BUTTON = "com_tencent_ysdk_debug_config_test_button";
    private static final String UI_CLEAR_BUTTON = "com_tencent_ysdk_debug_config_clear_button";
    private static final String UI_INFO_TEXT = "com_tencent_ysdk_debug_config_info_text";
    private static final String UI_COPY_BUTTON = "com_tencent_ysdk_debug_config_copy_button";
    private static final String UI_REMOVE_BUTTON = "com_tencent_ysdk_debug_config_remove_icon";

    private WindowManager mWindowManager;
    private Button mCloseButton;
    private Button mChangeToFormalButton;
    private Button mChangeToTestButton;
    private Button mClearConfigButton;
    private Button mCopyButton;
    private TextView mInfoText;
    private TextView mRemoveIconView;
    private Context mContext;

    public DebugConfigView(Context context) {
        super(context);
        mContext = context;
        // Inflating with this as the root puts the layout's views under this LinearLayout, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_DEBUG_ICON_VIEW), this);
        mCloseButton = findViewById(Res.id(UI_BUTTON_CLOSE));
        mChangeToFormalButton = findViewById(Res.id(UI_FORMAL_BUTTON));
        mChangeToTestButton = findViewById(Res.id(UI_TEST_BUTTON));
        mClearConfigButton = findViewById(Res.id(UI_CLEAR_BUTTON));
        mInfoText = findViewById(Res.id(UI_INFO_TEXT));
        mCopyButton = findViewById(Res.id(UI_COPY_BUTTON));
        mRemoveIconView = findViewById(Res.id(UI_REMOVE_BUTTON));

        // The panel itself is registered too; a click on its background reaches onClick but
        // matches no branch, so it does nothing.
        setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mChangeToFormalButton.setOnClickListener(this);
        mChangeToTestButton.setOnClickListener(this);
        mClearConfigButton.setOnClickListener(this);
        mCopyButton.setOnClickListener(this);
        mRemoveIconView.setOnClickListener(this);
        setGravity(Gravity.START);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields cached in the constructor, so each
        // branch relies on those fields holding the inflated views.
        if (v == mCloseButton) {
            closeDebugConfigView();
        } else if (v == mChangeToTestButton) {
            // Only the stored setting changes here; as the toast tells the user, the new domain is
            // used after the app restarts.
            DebugViewManager.getInstance().switchToTestDomain();
            Toast.makeText(mContext, "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == mChangeToFormalButton) {
            DebugViewManager.getInstance().switchToFormalDomain();
            Toast.makeText(mContext, "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == mClearConfigButton) {
            DebugViewManager.getInstance().clearConfig();
            // Per the toast, removing the stored choice makes the ysdkconf settings apply again
            // after a restart.
            Toast.makeText(mContext, "已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == mCopyButton) {
            // Newlines become commas so the clipboard gets a single line, e.g. "a\nb" is copied as
            // "a,b".
            DebugViewManager.getInstance().setClipBoard(DebugViewManager.getInstance().getDebugInfo().replace("\n", ","));
            Toast.makeText(mContext, "已复制进剪切板", Toast.LENGTH_LONG).show();
        } else if (v == mRemoveIconView) {
            // Removes the floating icon for the current run only; the toast notes it comes back on
            // restart.
            DebugViewManager.getInstance().closeDebugIconView();
            Toast.makeText(mContext, "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
        }
    }

    public void showDebugConfigView() {
        // The domain text is refreshed on every show, so reopening the panel reflects a switch
        // made earlier.
        TextView currentDomainText = findViewById(Res.id(UI_TEXT_CURRENT_DOMAIN));
        currentDomainText.setText(DebugViewManager.getInstance().getDomain());
        mInfoText.setText(DebugViewManager.getInstance().getDebugInfo());
        mWindowManager = DebugViewManager.getInstance().getWindowManager();
        // Fresh params are built on each call, so a reshow resets the window to default position
        // and wrap-content size.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager
                .LayoutParams.TYPE_APPLICATION_PANEL);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // WindowManager.addView throws if the view is already added, so an attached panel is only
        // re-laid out.
        if (this.getParent() == null) {
            mWindowManager.addView(this, params);
        } else {
            mWindowManager.updateViewLayout(this, params);
        }
    }

    public void closeDebugConfigView() {
        // Skips removal when the panel was never shown and no window manager was obtained.
        if (mWindowManager != null) {
            mWindowManager.removeView(this);
        }
    }
}
