/*
 * Holds integer codes shared across screens. Request and result codes sit in 888881–888890, plus
 * the separate value 3003. Order status codes run consecutively from 100000301 to 100000309. Every
 * value in the class is distinct, so one switch can tell any of them apart.
 */
package com.talvelio.bproject.client.constants;

public class MessageID
{
    /**
     * 位置地图
     */
    public static final int SHOPMAP = 888888;
    /**
     * 红包雷达
     */
    public static final int BONUSRADAR = 888889;
    /**
     * 优惠券雷达
     */
    public static final int CASHCOUPONRADAR = 888890;
    
    /**
     * 搜野地址
     */
    public static final int SERARCHADDRESS = 3003;
    
    /**
     * 接单结果 Activity与Fragment,Fragment与Fragment交互
     */
    public static final int RECEIVEORDER_RESULTCODE = 888881;
    
    /**
     * 我的订单 Activity与Fragment,Fragment与Fragment交互
     */
    public static final int ORDERFRAGMENT_RESULTCODE = 888882;

    /**
     * 评价结果
     */
    public static final int EVALUATE_RESULTCODE = 888883;
    /**
     * 回退列表
     */
    public static final int UNRECEIVE_RESULTCODE = 888884;
    /**
     * 修改密码
     */
    public static final int CHANGEPASSWORD = 888885;

    /**
     * 修改支付密码
     */
    public static final int CHANGEPAYPASSWORD = 888886;

    /**
     * 修改绑定手机号码
     */
    public static final int CHANGEBINDINGMOBILE = 888887;

    /**
     * 等待接单
     */
    public static final int WAIT = 100000301;

    /**
     * 已接单(接单)(商家操作)
     */
    public static final int ACCEPT = 100000302;

    /**
     * 拒接订单
     */
    public static final int REFUSE = 100000303;

    /**
     * 拒接订单 (用户拒接订单)
     */
    public static final int TIMEOUT = 100000304;

    /**
     * 用户申请取消
     */
    public static final int CCANCEL = 100000305;

    /**
     * 商家确认取消
     */
    public static final int SCANCEL = 100000306;

    /**
     * 完成
     */
    public static final int FINISH = 100000307;

    /**
     * 确认收货
     */
    public static final int CONFIRM = 100000308;

    /**
     * 评论
     */
    public static final int COMMENT = 100000309;
}
