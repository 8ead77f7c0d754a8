/*
 * Keeps one player's openid, nickname and picture URL behind a lazily created singleton, plus the
 * decoded head bitmap. setPlayerInfo drops the bitmap when the URL changes. setHeadBitmapToImgView
 * shows the kept bitmap, or downloads and decodes the URL on a worker thread. It keeps the result
 * only if the URL is still current, and then posts it to the view. Field access holds the instance
 * lock, but the network fetch runs outside it.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.io.InputStream;
import java.net.URL;

/** The signed-in player's name and head picture, the picture fetched once and kept. */
public class YSDKPlayer {
    private static final String TAG = "YSDKPlayer";
    /**
     * Volatile so the double-checked getInstance hands other threads a fully built object.
     */
    private static volatile YSDKPlayer instance;

    private String mOpenId = "";
    private String mNickName = "";
    private String mPictureUrl = "";
    private Bitmap mHeadBitmap;

    public static YSDKPlayer getInstance() {
        if (instance == null) {
            synchronized (YSDKPlayer.class) {
                if (instance == null) {
                    instance = new YSDKPlayer();
                }
            }
        }
        return instance;
    }

    private YSDKPlayer() {
    }

    public synchronized void setPlayerInfo(String openId, String nickName, String pictureUrl) {
        // A null or different URL invalidates the kept bitmap. The same URL keeps it, so setting
        // the same player again costs no download.
        if (pictureUrl == null || !pictureUrl.equals(mPictureUrl)) {
            mHeadBitmap = null;
        }
        // Nulls become "" so the equals checks and getters never meet null.
        mOpenId = openId == null ? "" : openId;
        mNickName = nickName == null ? "" : nickName;
        mPictureUrl = pictureUrl == null ? "" : pictureUrl;
        Logger.d(TAG, "player " + mOpenId + " " + mNickName);
    }

    /** The head picture's URL when openId is the known player, else "". */
    public synchronized String getPictureUrl(String openId) {
        // A null openId or a different player gets "".
        return openId != null && openId.equals(mOpenId) ? mPictureUrl : "";
    }

    /** Shows the head picture in the view, fetching it first when it is not yet kept. */
    public void setHeadBitmapToImgView(final ImageView view) {
        final String url;
        synchronized (this) {
            if (mHeadBitmap != null) {
                view.setImageBitmap(mHeadBitmap);
                return;
            }
            // Copying the URL under the lock lets the download run without holding it.
            url = mPictureUrl;
        }
        // With no URL nothing is fetched and the view keeps its current image.
        if (url.length() == 0) {
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream gives null for undecodable data, and then nothing is kept or
                    // shown.
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (YSDKPlayer.this) {
                        // If setPlayerInfo changed the URL during the download, the old picture is
                        // not kept, though this view still shows it.
                        if (url.equals(mPictureUrl)) {
                            mHeadBitmap = bitmap;
                        }
                    }
                    // Image views are updated on their UI thread, hence post.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Logger.e(TAG, "head picture not loaded: " + e);
                }
            }
        });
    }
}
