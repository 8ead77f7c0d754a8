/*
 * Holds the QR login screen's image, tip text and progress bar, found by resource name in the
 * presenter's Activity, and toggles them when the presenter asks. Two flags make the calls
 * idempotent. Repeated showLoading or hideLoading calls do nothing, showQRCode draws only the
 * first non-null image until hideQRCode resets the flag, and showScanedInfo changes the tip only
 * while a QR code is showing.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;

public class QRCodeView {

	private QRCodePresenter qrCodePresenter;
	private ImageView qrCodeIm;
	private TextView tipsTv;
	private ProgressBar loadingIm;
	private boolean isLoadingShowing;
	private boolean isQRCodeShowing;

	public QRCodeView(QRCodePresenter qrCodePresenter) {
		Activity activity = qrCodePresenter.getActivity();
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		// Ids are resolved by name with the app's package, so the Activity's content view must
		// already contain them when the presenter is constructed.
		qrCodeIm = activity.findViewById(Res.id(resources, "com_tencent_ysdk_qrCodeIm", packageName));
		tipsTv = activity.findViewById(Res.id(resources, "com_tencent_ysdk_tipsTv", packageName));
		loadingIm = activity.findViewById(Res.id(resources, "com_tencent_ysdk_loadingIm", packageName));
	}

	/**
	 * 显示扫码登录loading界面
	 */
	public void showLoading() {
		if (isLoadingShowing) {
			return;
		}
		isLoadingShowing = true;
		loadingIm.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏扫码登录loading界面
	 */
	public void hideLoading() {
		if (!isLoadingShowing) {
			return;
		}
		isLoadingShowing = false;
		// INVISIBLE rather than GONE keeps the bar's space in the layout.
		loadingIm.setVisibility(View.INVISIBLE);

	}

	/**
	 * 显示二维码界面
	 */
	public void showQRCode(byte[] qrBitmapByte) {
		// A second image while one is shown is ignored, and a null array returns before its length
		// would be read.
		if (isQRCodeShowing || qrBitmapByte == null) {
			return;
		}
		qrCodeIm.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapFactory.decodeByteArray(qrBitmapByte, 0, qrBitmapByte.length);
		qrCodeIm.setImageBitmap(bitmap);
		isQRCodeShowing = true;
		tipsTv.setText("请用手机微信扫描二维码登录");

	}

	/**
	 * 显示扫码成功界面
	 */
	public void showScanedInfo() {
		// A scan reported before any QR image was drawn leaves the tip unchanged.
		if (!isQRCodeShowing) {

			return;
		}
		tipsTv.setText("请在手机上完成授权操作");
	}

	/**
	 * 隐藏二维码界面
	 */
	public void hideQRCode() {
		if (!isQRCodeShowing) {
			return;
		}
		// Clearing the flag lets a later showQRCode draw a new image.
		isQRCodeShowing = false;
		qrCodeIm.setVisibility(View.INVISIBLE);
		tipsTv.setText("");

	}
}
