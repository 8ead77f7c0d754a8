/*
 * Declares QQ share entry points for image or URL content, sent either to a friend or to QZone,
 * alongside a Tencent client field and a Bundle for share parameters.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.Tencent;

public class ShareManagerQQ {
	private static final String LOG_TAG = "YSDK_SHARE_QQ";

	private Bundle params;
	private Tencent mTencent;



	public void shareToFriend(String imageURL, String title, String description) {
	}

	public void shareToQZone(String imageURL, String title, String description) {
	}

	public void shareURLToFriend(String imageURL, String url, String title, String description) {
	}

	public void shareURLToQZone(String imageURL, String url, String title, String description) {
	}

}
