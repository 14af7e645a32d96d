/*
 * Base for polling services. onCreate starts a background HandlerThread, and each start request
 * sends a message there whose handler runs the subclass-supplied mRunnable once. Repeating is left
 * to the runnable, which can repost itself on mHandler, and onDestroy removes those pending posts.
 * Two independent listener slots deliver results to a client: notificationRefresh feeds
 * RefreshListener and notifyRefresh feeds NewRefreshListener, and each does nothing while its
 * listener is null.
 */
package com.talvelio.bproject.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.talvelio.bproject.client.util.LogUtil;

public class BaseService extends Service {

    private final static String TAG = LogUtil.makeLogTag("BProject.client", BaseService.class);
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * Created while the service is constructed on the main thread, so posts go to the main looper,
     * not to the background thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * Subclasses must assign this before a start request is handled, because startRepeatingTask
     * calls run on it directly.
     */
    protected Runnable mRunnable;

    protected RefreshListener mRefreshListener;
    protected NewRefreshListener mNewRefreshListener;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // Sticky: if the process is killed, the system recreates the service and calls this again,
        // which triggers another run.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        stopRepeatingTask();
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "handleMessage");
            startRepeatingTask();
        }
    }

    /**
     * Runs on the background thread; each start request leads to one direct run here.
     */
    private void startRepeatingTask() {
        mRunnable.run();
    }

    private void stopRepeatingTask() {
        mHandler.removeCallbacks(mRunnable);
    }

    protected void alertToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public interface RefreshListener {
        public void onComplete(Object result);

        public void onComplete(Object obj, String hostDate);
    }

    public interface NewRefreshListener {
        public void onComplete(Object result);

        public void onComplete(Object obj, String hostDate);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setNewRefreshListener(NewRefreshListener mNewRefreshListener) {
        this.mNewRefreshListener = mNewRefreshListener;
    }

    protected void notificationRefresh(Object obj) {
        if (mRefreshListener != null) {
            mRefreshListener.onComplete(obj);
        }
    }

    protected void notificationRefresh(Object obj, String hostDate) {
        if (mRefreshListener != null) {
            mRefreshListener.onComplete(obj, hostDate);
        }
    }


    protected void notifyRefresh(Object obj) {
        if (mNewRefreshListener != null) {
            mNewRefreshListener.onComplete(obj);
        }
    }

    protected void notifyRefresh(Object obj, String hostDate) {
        if (mNewRefreshListener != null) {
            mNewRefreshListener.onComplete(obj, hostDate);
        }
    }

}
