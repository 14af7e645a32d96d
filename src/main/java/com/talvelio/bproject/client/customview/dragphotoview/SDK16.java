/*
 * Forwards a Runnable to View.postOnAnimation, marked with TargetApi(16) because that call needs
 * API level 16.
 */
package com.talvelio.bproject.client.customview.dragphotoview;

import android.annotation.TargetApi;
import android.view.View;

//引用 SDK 16 的内容
@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
