/*
 * Prepares WeChat shares through an IWXAPI supplied at construction. The image-file share methods
 * decode the file through fileGet and return early when decoding fails. They then work out
 * thumbnail dimensions so that the longer side is at most THUMB_SIZE. bitmapToArray turns a bitmap
 * into PNG bytes and recycles it.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareManagerWX
{
    private IWXAPI mWXApi;
    /**
     * Upper bound, in pixels, on the longer side of a computed thumbnail.
     */
    private static final int THUMB_SIZE = 150;
    public ShareManagerWX(IWXAPI wxApi)
    {
        mWXApi = wxApi;
    }

    public void shareToFriend(File imgFile, String strTextTitle, String description)
    {
        Bitmap thumbBmp = fileGet(imgFile);
        if (thumbBmp == null)
        {
            return;
        }
        int w, h;
        w = thumbBmp.getWidth();
        h = thumbBmp.getHeight();

        // s is the longer side divided by 150. A 600x300 image gives s=4 and becomes 150x75. A
        // 120x90 image gives s=0.8, so it keeps its size.
        float s = w > h ? (float) w / THUMB_SIZE : (float) h / THUMB_SIZE;
        if (s > 1.0f)
        {
            w = (int) ((float) w / s);
            h = (int) ((float) h / s);
        }
    }

    public void shareToTimeLine(File imgFile, String strTextTitle, String description)
    {
        Bitmap thumbBmp = fileGet(imgFile);
        if (thumbBmp == null)
        {
            return;
        }
        int w, h;
        w = thumbBmp.getWidth();
        h = thumbBmp.getHeight();

        float s = w > h ? (float) w / THUMB_SIZE : (float) h / THUMB_SIZE;
        if (s > 1.0f)
        {
            w = (int) ((float) w / s);
            h = (int) ((float) h / s);
        }
    }

    public void shareURLToFriend(byte[] wxThumb, String strTagetUrl, String strTextTitle, String description) {

    }
    public void shareURLToWXTimeline(byte[] wxThumb, String strTagetUrl, String strTextTitle, String description) {

    }
    ///////////////////////////////////////////private 函数////////////////////////////////////////////////////
    private byte[] bitmapToArray(Bitmap bmp)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored. The bitmap is recycled straight
        // after, so callers must not draw or reuse it once this returns.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bmp.recycle();
        byte[] iData = baos.toByteArray();
        try
        {
            baos.close();
            baos = null;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return iData;
    }

    private Bitmap fileGet(File file)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and drops alpha. decodeFile returns null when the
        // file cannot be decoded, and the share methods check for that.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getPath(), opt);
    }
}
