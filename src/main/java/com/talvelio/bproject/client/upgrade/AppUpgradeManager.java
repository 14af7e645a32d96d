/*
 * Runs a background update check and offers a newer release to the user on the UI thread.
 * startService launches at most one CheckUpdateAsyncTask at a time. Its doInBackground calls
 * AppUpgrade.getLatest off the main thread. onPostExecute copies the result into the mLatest*
 * fields and then calls checkNewVersion, which compares them with BaseApplication.mVersionCode.
 * Confirming the dialog passes the full download URL to AppUpgradeService. mSmartTipMode decides
 * whether the "already latest" and "check failed" outcomes are shown as toasts or kept silent.
 */
package com.talvelio.bproject.client.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.app.BaseApplication;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.StringUtil;

public class AppUpgradeManager {

    private static final String TAG = LogUtil.makeLogTag("BProject.client", AppUpgradeManager.class);

    /**
     * Used as the context for dialogs, toasts, string resources and starting the download service.
     */
    private Activity mActivity = null;

    /**
     * Non-null while a check is in flight; startService relies on this to avoid running two checks
     * at once.
     */
    private CheckUpdateAsyncTask mCheckUpdateAsyncTask = null;

    /**
     * Filled by onPostExecute before checkNewVersion reads it; stays 0 until a check succeeds.
     */
    private int mLatestVersionCode = 0;
    private String mLatestVersionName;
    private String mLatestVersionUpdate;
    private String mLatestVersionDownloadUrl;
    /**
     * When true, only an available update is shown; the "no update" and "check failed" toasts are
     * suppressed.
     */
    private boolean mSmartTipMode = true;

    public AppUpgradeManager(Activity activity){
        mActivity = activity;
    }

    public AppUpgradeManager(Activity activity, boolean smartTipMode){
        mActivity = activity;
        mSmartTipMode = smartTipMode;
    }

    /**
     * Calls made while a check is running are ignored. Once onPostExecute clears the task
     * reference, the next call starts a fresh check. AsyncTask.execute must be called on the main
     * thread.
     */
    public void startService() {
        LogUtil.d(TAG, "startService");
        if (mCheckUpdateAsyncTask == null) {
            LogUtil.d(TAG, "start task ...");
            mCheckUpdateAsyncTask = new CheckUpdateAsyncTask();
            mCheckUpdateAsyncTask.execute();
        } else {
            LogUtil.d(TAG, "task running ...");
        }
    }

    private void checkNewVersion() {
        // Strictly greater only: installed 12 against latest 13 shows the dialog, while 13 against
        // 13 falls to the "latest" toast branch.
        if (BaseApplication.mVersionCode < mLatestVersionCode) {
            // With no release notes, the dialog has just a title and buttons; otherwise the notes
            // become its message.
            if (StringUtil.isEmpty(mLatestVersionUpdate)) {
                try {
                    // Any exception while building or showing the dialog is swallowed, so the user
                    // simply sees nothing.
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.msg_check_new_version)
                            .setPositiveButton(
                                    R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Uses the absolute URL that onPostExecute built, then
                                            // confirms with a short toast that the download has
                                            // started.
                                            AppUpgradeService.action(mActivity, mLatestVersionDownloadUrl);
                                            Toast.makeText(
                                                    mActivity,
                                                    mActivity.getResources().getString(
                                                            R.string.msg_get_new_version),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    })
                            .setNegativeButton(
                                    R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                } catch (Exception e) {
                }
            } else {
                try {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.msg_check_new_version)
                            .setMessage(mLatestVersionUpdate)
                            .setPositiveButton(
                                    R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUpgradeService.action(mActivity, mLatestVersionDownloadUrl);
                                            Toast.makeText(
                                                    mActivity,
                                                    mActivity.getResources().getString(
                                                            R.string.msg_get_new_version),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    })
                            .setNegativeButton(
                                    R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                } catch (Exception e) {
                }
            }
        } else {
            // Shown only on explicit checks (smart mode off); automatic checks stay silent when
            // nothing is newer.
            if(!mSmartTipMode){
                Toast.makeText(
                        mActivity,
                        mActivity.getResources().getString(
                                R.string.msg_check_new_version_latest),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Raw AsyncTask: the result travels as Object and is cast back to Latest in onPostExecute.
     */
    private class CheckUpdateAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            AppUpgrade appUpgrade = new AppUpgrade();
            Latest latest = appUpgrade.getLatest();
            return latest;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null) {
                Latest latest = (Latest) o;
                mLatestVersionCode = latest.getVersionCode();
                mLatestVersionName = latest.getVersionName();
                String tempString = latest.getVersionUpdate();
                // getLatest never leaves this null; "Bug fixes|Faster sync" becomes two lines in
                // the dialog message.
                if (tempString.contains("|"))
                    tempString = tempString.replace("|", "\n");
                mLatestVersionUpdate = tempString;
                // The manifest holds a path, which is appended to the site prefix to give the URL
                // handed to the service.
                mLatestVersionDownloadUrl = "https://app.example"
                        + latest.getVersionDownload();

                checkNewVersion();
            } else {
                // A null result means the manifest could not be fetched or parsed; that is
                // reported only when smart mode is off.
                if(!mSmartTipMode) {
                    Toast.makeText(
                            mActivity,
                            mActivity.getResources().getString(R.string.msg_check_new_version_null),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }

            // The task has already finished, so clearing the reference is what lets a later
            // startService call begin a new check.
            if (mCheckUpdateAsyncTask != null) {
                mCheckUpdateAsyncTask.cancel(true);
            }
            mCheckUpdateAsyncTask = null;
        }
    }

}
