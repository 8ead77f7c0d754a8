package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The floating icon as IconManager drives it. Edges: 0 left, 1 right, 2 top, 3 bottom.
 * Modes: 0 icon only, 1 bubble shown, 2 bubble stretching or shrinking, 3 bubble animating.
 */
public interface IconViewInterface {
    void setHideIconViewAnimator(IHideIconViewAnimator animator);

    void setEdge(int edge);

    int getEdge();

    int getLayoutViewWidth();

    int getLayoutViewHeight();

    void updateViewContent(boolean hasNew);

    void updateIconImage(Bitmap bitmap);

    void clearViewAnimation();

    void clearIconLayoutAnimation();

    View getIconView();

    View getIconBall();

    void startShadowIcon();

    void startHideIcon(boolean delay, IconViewInterface view);

    void onDestroy();

    IconViewTouchStrategy getIconViewTouchStrategy();

    int getCurrentIconViewMode();
}
