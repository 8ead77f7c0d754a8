/*
 * Finds the view whose tree observer ImpressionTracker attaches to for a tracked view.
 */
package com.mbridge.msdk.mbnative.impression;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 视图相关工具
 */
public final class ViewUtils {

	public static View findContentView(Context context, View view) {
		View contentView = null;
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			contentView = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
		}

		View rootView = findRootView(view);
		// For an Activity context, its window's content view wins. Otherwise the view's root is
		// used, preferring its content child, and null comes back for a null view or any error in
		// the lookup.
		return contentView != null ? contentView : rootView;
	}

	private static View findRootView(View view) {
		if (view == null) {
			return null;
		}
		try {
			try {
				ViewCompat.isAttachedToWindow(view);
			} catch (Throwable e) {
			}
			View rootView = view.getRootView();
			if (rootView == null) {
				return null;
			}
			View contentView = rootView.findViewById(android.R.id.content);
			return contentView != null ? contentView : rootView;
		} catch (Throwable e1) {
			return null;
		}
	}
	
}
