/*
 * Watches a set of views and reports, through ImpressionListener, which of them show enough of
 * their area on screen. The constructor posts a first check and builds a pre-draw listener, and
 * track attaches that listener to the content view's ViewTreeObserver so that each draw pass
 * schedules another check. The scheduled flag lets only one check wait on the handler at a time.
 * As soon as a check finds any view visible, the tracker calls clear and stops reporting.
 */
package com.mbridge.msdk.mbnative.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mbridge.msdk.foundation.tools.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 曝光监听
 */
public final class ImpressionTracker {
	public interface ImpressionListener {
		void onImpressionsChanged(ArrayList<View> views,
								  ArrayList<View> invisibleViews);
	}

	private ImpressionListener listener;
	private Handler handler;

	private boolean scheduled;
	private List<View> views = new ArrayList<View>();
	private List<WeakReference<ViewTreeObserver>> observerRefs = new ArrayList<WeakReference<ViewTreeObserver>>();
	private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
	private final static double CAN_VISIBLE_PERCENT = 0.4;
	
	public ImpressionTracker(List<View> views,
			ImpressionListener listener,Handler handler) {
		this.listener = listener;
		this.handler = handler;
		if(views != null){
			// The caller's list is kept as is, so track later adds to that same list.
			this.views = views;
		}else{
			this.views.clear();
		}
		try {
			scheduleCheck();
		} catch (Throwable e) {
			LogUtil.error("ImpressionTracker", e.getMessage(), e);
		}

		try {
			// Re-check visibility whenever the view tree is about to be drawn
			preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					scheduleCheck();
					return true;
				}
			};

		} catch (Throwable e) {
			LogUtil.error("ImpressionTracker", e.getMessage(), e);
		}
	}

	private void scheduleCheck() {
		if (scheduled) {
			return;
		}

		// With a null handler nothing is posted, but the flag is still set below, so no check runs
		// until clear resets it.
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// Reset first, so that a draw during or after this check can schedule the
						// next one.
						scheduled = false;
						if(views != null && views.size() > 0){
							ArrayList<View> visibleViews = new ArrayList<View>();
							ArrayList<View> invisibleViews = new ArrayList<View>();
							for(int i = 0; i < views.size(); i++){
								View view = views.get(i);
								boolean isVisible = false;
				                if(view != null && view.getVisibility() == View.VISIBLE){
				                	Rect rect = new Rect();
				                	boolean visibleOnScreen = view.getGlobalVisibleRect(rect);
				                	// no part of the view is visible on screen
				                	if(!visibleOnScreen){
				                		isVisible = false;
				                	}else{
				                		// A view counts as visible when more than 40% of its area
				                		// is on screen. A 100x200 view has area 20000, so a
				                		// visible rect of 100x90 (9000) passes the 8000 threshold,
				                		// while 100x80 (8000) does not.
				                		long viewVisibleArea = rect.height() * rect.width();
				                		long viewArea = view.getHeight() * view.getWidth();
				                		if(viewArea <= 0){
				                			isVisible = false;
				                		}else if(viewVisibleArea > viewArea * CAN_VISIBLE_PERCENT){
					                		isVisible = true;
					                	}
				                	}
				                }
				                if(isVisible){
				                	visibleViews.add(view);
				                }else{
				                	invisibleViews.add(view);
				                }
							}
							if (listener != null) {
							    listener.onImpressionsChanged(visibleViews, invisibleViews);
						    }
							// The first impression ends tracking, and both lists are emptied after
							// the listener returns, so a listener that keeps them must copy them.
							if (visibleViews != null && visibleViews.size() > 0	) {
								clear();
							}
							visibleViews.clear();
							invisibleViews.clear();
						}
					} catch (Exception e) {
					}
				}
			}, 100);

		}

		scheduled = true;
	}
	
	public void track(View view) {
		View decorView = null;
		if(view != null){
			// A null view adds nothing and instead reuses the content view of the first tracked
			// view that has one.
			decorView = ViewUtils.findContentView(view.getContext(), view);
			views.add(view);
		}else if(views != null && views.size() > 0){
			for(int i = 0 ; i< views.size(); i++){
				View trackedView = views.get(i);
				if(trackedView != null){
					decorView = ViewUtils.findContentView(trackedView.getContext(), trackedView);
					if(decorView != null ){
						break;
					}
				}
			}
		}
		
		if (decorView == null) {
			return;
		}
		ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
		if(viewTreeObserver != null && !viewTreeObserver.isAlive()){
			return;
		}
		// Only a weak reference is kept, so the tracker does not keep the observer alive; clear
		// uses these references to detach the listener.
		observerRefs.add(new WeakReference<ViewTreeObserver>(viewTreeObserver));
        if(preDrawListener != null){
    		// Removed first, so an observer holds the listener once however many views it tracks.
    		viewTreeObserver.removeOnPreDrawListener(preDrawListener);
    		viewTreeObserver.addOnPreDrawListener(preDrawListener);
        }
	}


	/**
	 * Detaches the pre-draw listener from every observer that track attached it to and drops the
	 * listener and views, after which the tracker reports nothing more.
	 */
	public void clear() {
		try {
			// A check already posted still runs after this, but with views set to null it reports
			// nothing.
			scheduled = false;
			for (WeakReference<ViewTreeObserver> observerRef : observerRefs) {
				final ViewTreeObserver viewTreeObserver = observerRef.get();
				if(viewTreeObserver != null && viewTreeObserver.isAlive()){
					viewTreeObserver.removeOnPreDrawListener(preDrawListener);
				}
				observerRef.clear();
			}
			listener = null;
			preDrawListener = null;
			if(views != null){
				views.clear();
			}
			views = null;
		} catch (Throwable e) {
		}
	}
}
