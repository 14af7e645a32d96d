/*
 * Carries what a wallet lookup reports as usable: a list of cash coupons and a numeric bonus
 * value, each with a plain getter and setter and no checks.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class WalletUsableResult extends BaseBean {
    private static final long serialVersionUID = 8236582452061509830L;
    /**
     * 优惠券列表
     */
    private List<CashCoupon> CashCouponList;
    /**
     * 积分
     */
    private double Bonus;

    public List<CashCoupon> getCashCouponList() {
        return CashCouponList;
    }

    public void setCashCouponList(List<CashCoupon> cashCouponList) {
        CashCouponList = cashCouponList;
    }

    public double getBonus() {
        return Bonus;
    }

    public void setBonus(double bonus) {
        Bonus = bonus;
    }

    /**
     * Declared as an inner, non-static class, so every CashCoupon can only be created through an
     * enclosing WalletUsableResult instance; it holds an id string and two amounts, with no rule
     * between them enforced here.
     */
    public class CashCoupon {
        private String CashCouponId;
        private double ConditionPrice;
        private double Price;

        public String getCashCouponId() {
            return CashCouponId;
        }

        public void setCashCouponId(String cashCouponId) {
            CashCouponId = cashCouponId;
        }

        public double getConditionPrice() {
            return ConditionPrice;
        }

        public void setConditionPrice(double conditionPrice) {
            ConditionPrice = conditionPrice;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }
    }

}
