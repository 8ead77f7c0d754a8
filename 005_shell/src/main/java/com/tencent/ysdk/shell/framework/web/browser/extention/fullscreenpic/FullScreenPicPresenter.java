/*
 * Shows a list of picture URLs as full-screen pages. showPic inflates one page layout per URL,
 * gives a new adapter to the view and jumps to the requested index. The adapter reuses those
 * prepared pages as the pager asks for them. Each time a page is instantiated it downloads its
 * image on a new background thread and posts the bitmap back to the page's views. The urls and
 * imageViews lists are filled by showPic, so showPic must run before the adapter is used, and
 * tapping a picture closes the view.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FullScreenPicPresenter implements FullScreenPicContract.Presenter {

    private FullScreenPicContract.View mView;
    private FullPicAdapter mAdapter;
    /**
     * One prepared page per URL, at the same index as urls. The same view objects are added and
     * removed by instantiateItem and destroyItem instead of being inflated again.
     */
    private ArrayList<RelativeLayout> imageViews;
    private int startPos;
    /**
     * Index of the last page reported by onPageSelected.
     */
    private int currentPos;
    private ArrayList<String> urls;

    @Override
    public void start() {
    }

    @Override
    public void showPic(FullScreenPicContract.View view, ArrayList<String> paramsUrls, int pos) {
        this.urls = paramsUrls;
        imageViews = new ArrayList<>();
        // Each page is inflated with a null root, so it has no parent until instantiateItem adds
        // it to the container. Adding a view that already has a parent would throw.
        for (int i = 0 ; i < paramsUrls.size() ; i++) {
            RelativeLayout image = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(Res.layout("com_tencent_ysdk_fuscreenpic_image"), null);
            imageViews.add(image);
        }
        startPos = pos;
        mView = view;
        mAdapter = new FullPicAdapter();
        mView.setAdapter(mAdapter);
        // The start index is zero-based; with five URLs and pos 2, the third picture is shown
        // first.
        mView.setCurrentView(startPos);
    }

    @Override
    public void close() {
        mView.close();
    }

    public class FullPicAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public int getCount() {
            // Matches imageViews.size(), because both lists are built from the same paramsUrls.
            return urls.size();
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Reuses the prepared layout. destroyItem detaches it, so it can be attached again
            // when the page comes back.
            RelativeLayout item = imageViews.get(position);
            ((ViewGroup) container).addView(item);
            final ImageView imageView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_imageView"));
            final ImageView loadingImageView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_icon"));
            final TextView loadingTextView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_loading"));
            TextView textView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_textView"));
            // The counter is one-based; position 0 of 3 pages reads "1/3".
            textView.setText("" + (position + 1) + "/" + imageViews.size());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // A new thread is started on every instantiation, so a page that was destroyed and
            // later recreated downloads its image again.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(urls.get(position));
                        final Bitmap bitmap;
                        // try-with-resources closes the stream even when decoding throws.
                        try (InputStream in = url.openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // decodeStream returns null for data it cannot decode; then the loading
                        // icon and text stay as they are.
                        if (bitmap != null) {
                            // Views may only be changed on the UI thread, so the update is posted
                            // from the download thread.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                    loadingImageView.setImageBitmap(null);
                                    loadingTextView.setText("");
                                }
                            });
                        }
                    } catch(Exception e) {
                        // A bad URL or a network error is only printed, and the page keeps its
                        // loading state.
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            return item;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(imageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return object == view;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes the counter on the selected page; selecting index 4 of 6 shows "5/6".
            currentPos = position;
            RelativeLayout item = imageViews.get(position);
            TextView textView = item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_textView"));
            textView.setText("" + (currentPos + 1) + "/" + imageViews.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
