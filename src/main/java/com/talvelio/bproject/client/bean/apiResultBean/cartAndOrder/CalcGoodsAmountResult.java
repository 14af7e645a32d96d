/*
 * Holds the amount figures for one shop's goods, namely subtotal, discount, delivery fee, order
 * total and minimum delivery price, plus flags for invoice, bonus and picture needs. It is a
 * passive bean: every field is set and read only through its accessors, and nothing here derives
 * one figure from another or checks that the total matches the parts.
 */
package com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 计算商品金额
 *
 */
public class CalcGoodsAmountResult extends BaseBean {

    private static final long serialVersionUID = -1478610726343763460L;
    /**
     * All money fields are double, so sums and comparisons made from them carry binary
     * floating-point rounding and should not be compared with exact equality.
     */
    private double ShopAmount;// 店铺金额小计
    private double DiscountAmount;// 折扣金额小计
    private boolean HasInvoice;// 店铺是否提供发票
    private boolean AllowBonus;// 商品是否允许抵用小豆
    private double DeliverFee;// 送货费用
    private double TotalAmount;// 订单总金额
    private double MinDeliverPrice;// 最低起送价
    private boolean NeedPic;// 是否需要图片

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public double getShopAmount() {
        return ShopAmount;
    }

    public void setShopAmount(double shopAmount) {
        ShopAmount = shopAmount;
    }

    public boolean isHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public boolean isAllowBonus() {
        return AllowBonus;
    }

    public void setAllowBonus(boolean allowBonus) {
        AllowBonus = allowBonus;
    }

    public double getDeliverFee() {
        return DeliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        DeliverFee = deliverFee;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public boolean isNeedPic() {
        return NeedPic;
    }

    public void setNeedPic(boolean needPic) {
        NeedPic = needPic;
    }

}
