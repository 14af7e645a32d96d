/*
 * Barcode scanning callback: two navigation hooks, plus a result hook that receives the request
 * code, a string result and the capture activity.
 */
package com.talvelio.bproject.client.myinterface;

import com.talvelio.bproject.client.util.scanbar.CaptureActivity;

public interface ScanBarcodeCallBack {

    /**
     * 传activity
     */
    public void gotoActivity();

    /**
     * 传fragment
     */
    public void gotoFragment();

    public void onScanBarcodeCallBack(int requestCode, String str, CaptureActivity captureActivity);

}
