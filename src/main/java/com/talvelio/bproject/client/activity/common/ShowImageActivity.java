/*
 * Shows one image full screen from the string in the URI extra and closes when the photo is
 * tapped. The image is loaded through xUtils BitmapUtils. Only when the load completes is the
 * bitmap placed in the view and a PhotoViewAttacher attached, with a tap listener that finishes
 * the activity. On a failed load the callback does nothing, so no tap listener is installed.
 */
package com.talvelio.bproject.client.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.customview.dragphotoview.PhotoViewAttacher;
import com.talvelio.bproject.client.util.StatUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ShowImageActivity extends BaseActivity{

    private static final String URI = "URI";

    private BaseActivity mActivity;
    private BitmapUtils utils;
    String uri;

    private ImageView imageView;

    private PhotoViewAttacher mAttacher;

    public static void actionActivity(Activity fromActivity, String uri) {
        Intent i = new Intent(fromActivity, ShowImageActivity.class);
        i.putExtra(URI, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
        // overridePendingTransition(0, 0) right after startActivity turns off the opening
        // animation.
        fromActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_image_show);
    }

    @Override
    public void init() {
        mActivity = this;
        imageView = (ImageView) findViewById(R.id.show_image);
        uri = getIntent().getStringExtra(URI);
        utils = new BitmapUtils(mActivity);
        utils.display(imageView, uri, new BitmapLoadCallBack<ImageView>() {

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // The drawable is set before the attacher is created, so the attacher works on the
                // loaded image rather than an empty view.
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                imageView.setImageDrawable(bd);
                mAttacher = new PhotoViewAttacher(imageView);
                mAttacher.setOnPhotoTapListener(new PhotoTapListener());
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            }
        });

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void start() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }

    /**
     * Finishes through mActivity, so any tap on the photo closes the screen.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            mActivity.finish();
        }
    }
}
