/*
 * Callback that hands the chosen string item back to the implementer.
 */
package com.talvelio.bproject.client.myinterface;

public interface RadioCallBack {

    /**
     * 选中某个字符串item
     *
     * @param arg
     */
    public void selectTxt(String arg);
}
