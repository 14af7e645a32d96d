/*
 * Dialog event handlers with empty bodies, so a subclass or anonymous instance overrides only the
 * button, timeout or item-click events it needs.
 */
package com.talvelio.bproject.client.myinterface;

public class DialogInterface {

    /**
     * 取消
     */
    public void back() {

    }

    /**
     * 确定
     */
    public void clickBtn() {

    }

    /**
     * 左边
     */
    public void clickLeftBtn() {

    }

    /**
     * 右边
     */
    public void clickRightBtn() {

    }

    /**
     * 时间
     */
    public void timeOut() {

    }

    /**
     * 列表点击
     *
     * @param position
     */
    public void clickItem(int position) {

    }
}
