package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.view.View;

/**
 * Slides the icon window half into the edge it sits on, and back.
 */
public interface IHideIconViewAnimator {
    void startValueAnimatorByEdge(int edge, IconViewInterface target);

    void clearAnimator(View layout);

    boolean isAnimatorRunning();
}
