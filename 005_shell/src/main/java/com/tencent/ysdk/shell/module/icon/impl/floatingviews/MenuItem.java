/*
 * Parses one float-menu entry from its JSON and loads its images into views. Every field is fixed
 * at construction except the new flag. setBitmapToImgView picks a URL and tags the ImageView with
 * it. It then either sets a bitmap already cached in this item, or downloads one on a worker
 * thread, caches it and posts it to the view only if the view's tag still matches.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the float menu as the backend sends it.
 */
public class MenuItem {
    private static final String TAG = "YSDK MenuItem";

    private final String mIconID;
    private final long mTs;
    private final String mTitle;
    private final String mImageUrl;
    private final String mSelectedImageUrl;
    private final String mJumpUrl;
    private final String mUniqId;
    private boolean mIsNew;
    /**
     * Keyed by URL and touched from the caller's thread and worker threads, so every access holds
     * its lock.
     */
    private final Map<String, Bitmap> mBitmaps = new HashMap<>();

    public MenuItem(JSONObject json) {
        // The opt getters fall back to an empty string, 0 or false, so missing keys never throw.
        mIconID = json.optString("id");
        mTs = json.optLong("ts");
        mTitle = json.optString("title");
        mImageUrl = json.optString("img_url");
        mSelectedImageUrl = json.optString("selected_img_url");
        mJumpUrl = json.optString("jump_url");
        mUniqId = json.optString("uniq_id");
        mIsNew = json.optBoolean("is_new");
    }

    public String getIconID() {
        return mIconID;
    }

    public long getTs() {
        return mTs;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getUniqId() {
        return mUniqId;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean isNew) {
        mIsNew = isNew;
    }

    /**
     * Shows the selected or the normal image; the selected state falls back to the normal image.
     * Images are downloaded once per item and applied on the UI thread.
     */
    public void setBitmapToImgView(final ImageView imageView, boolean selected) {
        imageView.setSelected(selected);
        final String url = selected && !TextUtils.isEmpty(mSelectedImageUrl) ? mSelectedImageUrl : mImageUrl;
        // The tag records the URL the view wants now. A download that finishes after the view was
        // rebound to another URL is dropped by the check in the posted runnable.
        imageView.setTag(url);
        // An empty URL returns after tagging, and the view keeps whatever image it had.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached;
        synchronized (mBitmaps) {
            cached = mBitmaps.get(url);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A stream that cannot be decoded gives null. Nothing is cached, so a later
                    // call tries again.
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (mBitmaps) {
                        mBitmaps.put(url, bitmap);
                    }
                    // post runs the setter on the view's UI thread. By then the tag may have
                    // changed, which is why it is checked again.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and URL errors are only logged, and the view keeps its current
                    // image.
                    Logger.e(TAG, e);
                }
            }
        });
    }
}
