/*
 * Crops the image named by the URL extra inside ClipImageLayout2 and returns the crop to the
 * caller as compressed bytes under the "data" extra. The optional WIDTH and HEIGHT extras set both
 * the crop frame's aspect ratio and the size the crop is scaled to. Confirming runs ensure, which
 * clips, scales, compresses and sets the result, and then schedules a handler message that closes
 * the dialog, clears isLoading and finishes. The same message is scheduled when clipping fails, so
 * the screen closes either way, leaving the default canceled result on failure.
 */
package com.talvelio.bproject.client.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.BaseActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.view.BitmapUtil;
import com.talvelio.bproject.client.view.ClipImageLayout2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 裁剪图片页面
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogUtil.makeLogTag("BProject.client", ClipImageActivity.class);

    @ViewInject(R.id.id_clipImageLayout)
    private ClipImageLayout2 clipImageLayout;
    @ViewInject(R.id.imLeftBt_main)
    private ImageView tvLeftBt;
    @ViewInject(R.id.tvMiddleTx_main)
    private TextView tvMiddleTx;
    @ViewInject(R.id.tvRight_text)
    private TextView tvRight_main;
    private ProgressDialog dialog;

    private int mHorizontalPadding;
    private int mVerticalPadding;

    /**
     * Both come from the intent and default to 0 when the overload without size is used. Without
     * positive values the crop frame is square and the clipped image is returned unscaled.
     */
    private int mReqWidth;
    private int mReqHeight;

    /**
     * Blocks a second confirm tap while a crop is running; only the delayed LOADINGDIALOG message
     * resets it.
     */
    private boolean isLoading = false;

    private String url = "";

    public static final String URL = "URL";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";

    /**
     * The what code of the message that ends the screen after ensure.
     */
    public static final int LOADINGDIALOG = 10000;

    /**
     * 裁剪结果以 data 字节数组返回
     *
     * @param fromActivity
     * @param url
     * @param requestCode
     */
    public static void actionActivity(Activity fromActivity, String url, int requestCode) {
        // Without WIDTH and HEIGHT the request size reads as 0, which gives a square frame and an
        // unscaled crop.
        Intent i = new Intent(fromActivity, ClipImageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(URL, url);
        fromActivity.startActivityForResult(i, requestCode);
    }

    /**
     * @param fromActivity
     * @param url
     * @param width
     * @param height
     * @param requestCode
     */
    public static void actionActivity(Activity fromActivity, String url, int width, int height,
            int requestCode) {
        Intent i = new Intent(fromActivity, ClipImageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(URL, url);
        i.putExtra(WIDTH, width);
        i.putExtra(HEIGHT, height);
        fromActivity.startActivityForResult(i, requestCode);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_clip_image);
    }

    @Override
    public void init() {
        ViewUtils.inject(this);
        url = getIntent().getStringExtra(URL);
        mReqWidth = getIntent().getIntExtra(WIDTH, 0);
        mReqHeight = getIntent().getIntExtra(HEIGHT, 0);
        clipImageLayout.setHorizontalPadding(mHorizontalPadding);
        clipImageLayout.setVerticalPadding(mVerticalPadding);

        clipImageLayout.init(url);
        // The frame spans the screen width, and its height keeps the requested ratio. For a 1080
        // screen with 600x400 it is 1080 / 600 * 400 = 720. The float cast matters, because
        // integer 1080 / 600 = 1 would give 400. Without a requested size the height equals the
        // width.
        int width = AppApplication.getInstance(this).getScreenWidth();
        int heigth = (mReqWidth > 0 && mReqHeight > 0)
                ? (int) ((float) width / mReqWidth * mReqHeight) : width;
        clipImageLayout.setWidthHeight(width, heigth);


        tvLeftBt.setVisibility(View.VISIBLE);
        tvRight_main.setVisibility(View.VISIBLE);
        tvRight_main.setText(rString(R.string.confirm));
    }

    @Override
    public void initListeners() {
        tvLeftBt.setOnClickListener(this);
        tvRight_main.setOnClickListener(this);

    }

    @Override
    public void start() {

    }

    /**
     * 裁剪并压缩图片，结果返回给调用方
     */
    private void ensure() {
        if (!isLoading) {
            try {
                isLoading = true;
                showLoading(false, rString(R.string.please_wait_for_data_cut_phone));
                Bitmap bitmap = clipImageLayout.clip();
                // 目标图宽高
                if (mReqWidth > 0 && mReqHeight > 0) {
                    // Scales the clipped bitmap to exactly the requested size, so the returned
                    // bytes match what the caller asked for, not the screen-sized frame.
                    bitmap = BitmapUtil.transBitmap(bitmap, mReqWidth, mReqHeight, true, false);
                }
                // Once the bytes are in hand the bitmap is no longer needed and can be recycled
                // before the result is set.
                byte[] datas = BitmapUtil.compressBitmap(bitmap, 200L);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                Intent intent = new Intent();
                intent.putExtra("data", datas);
                setResult(RESULT_OK, intent);
                System.gc();
            } catch (Exception e) {
                alertToast("截图图片失败");
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // 内存不足，无法进行图片裁剪
                alertToast("截图图片失败");
                e.printStackTrace();
                System.gc();
            } finally {
                // Posted in finally, so it runs after success and failure alike; mHandler receives
                // it 600 ms later and ends the screen.
                Message msg = Message.obtain(mHandler, LOADINGDIALOG);
                mHandler.sendMessageDelayed(msg, 600);
            }
        }

        
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only LOADINGDIALOG is acted on: it dismisses this class's dialog, re-enables
            // confirming and finishes.
            if (msg.what == LOADINGDIALOG) {
                closeLoadingDlg();
                isLoading = false;
                finish();
            }
        }
    };

    public void showLoadingDlg(boolean cancelable) {
        // The dialog is built once and reused; later calls only update cancelable and show it
        // again. The loading animation is the background of loadingImageView, so that background
        // must be an AnimationDrawable or the cast fails.
        if (dialog == null) {
            dialog = new ProgressDialog(this, R.style.loading);
            dialog.setCancelable(cancelable);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.show();
            dialog.setContentView(R.layout.loadinglayout);
            ImageView iv = (ImageView) dialog.findViewById(R.id.loadingImageView);
            TextView textView = (TextView) dialog.findViewById(R.id.loading_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.please_wait_for_data_cut_phone));
            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
            animationDrawable.start();
        } else {
            dialog.setCancelable(cancelable);
            dialog.show();
        }

    }

    public void closeLoadingDlg() {

        // Safe to call when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the layout's listener when the activity is destroyed.
        clipImageLayout.clearListener();
    }

    @Override
    public void onClick(View arg0) {
        // The left icon closes without a result; the right text runs the crop.
        switch (arg0.getId()) {
            case R.id.imLeftBt_main:
                finish();
                break;
            case R.id.tvRight_text:
                ensure();
                break;
        }
    }
}
