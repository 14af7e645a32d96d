/*
 * Holds shared display strings and limits: a broadcast action name, range, multiply and currency
 * symbols, a phone number and a product count cap of 999.
 */
package com.talvelio.bproject.client.constants;

public class Common {
    /**
     * 订单认领结果广播
     */
    public static final String ACTION = "ACTION";

    /** 至此 */
    public static final String WAVELINE = "~";
    /** 乘号 */
    public static final String MULTIPLY = "×";
    /** 货币符号 */
    public static final String MONEY = "¥";
    /** 电话号码*/
    public static final String TELNAMBER = "40088888888";
    
    public static final int PRODUCT_COUNT_MAX = 999;
}
