/*
 * Builds an order-creation request in three levels: the outer param holds one CreateOrderRequest,
 * which holds delivery, payment, invoice, remark, bonus and shop fields. That request also holds
 * lists of picture strings, cash coupons and ShopCartGoodsInfo lines, each pairing a goods id with
 * a count. Both nested classes are non-static inner classes, so each instance is tied to an
 * enclosing instance and is created through it, as in param.new CreateOrderRequest() and then
 * request.new ShopCartGoodsInfo(). No method validates or derives anything; values pass through
 * unchanged.
 */
package com.talvelio.bproject.client.bean.apiParamBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.bean.CashCoupon;

import java.util.List;

public class CreateOrderParam extends BaseBean {

    private static final long serialVersionUID = 6790368304982133452L;
    private CreateOrderRequest Request;

    public CreateOrderRequest getRequest() {
        return Request;
    }

    public void setRequest(CreateOrderRequest request) {
        Request = request;
    }

    /**
     * Non-static, so it keeps an implicit reference to the CreateOrderParam that created it, and
     * its constructor takes that enclosing instance as a hidden argument rather than being a plain
     * no-arg constructor.
     */
    public class CreateOrderRequest{

        private String AddressInfoId;
        private String ArrivalTime;
        private String PayMethod;
        private String InvoiceInfo;
        private String Remark;
        /**
         * A primitive double, so an unset bonus reads as 0.0 and cannot be told apart from an
         * explicit zero.
         */
        private double Bonus;
        private String ShopId;
        private List<String> PicList;
        private List<CashCoupon> CashCouponList;
        private List<ShopCartGoodsInfo> GoodsList;

        public List<String> getPicList() {
            return PicList;
        }

        public void setPicList(List<String> picList) {
            PicList = picList;
        }

        public List<ShopCartGoodsInfo> getGoodsList() {
            return GoodsList;
        }

        public void setGoodsList(List<ShopCartGoodsInfo> goodsList) {
            GoodsList = goodsList;
        }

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

        public String getShopId() {
            return ShopId;
        }

        public void setShopId(String shopId) {
            ShopId = shopId;
        }

        public String getAddressInfoId() {
            return AddressInfoId;
        }

        public void setAddressInfoId(String addressInfoId) {
            AddressInfoId = addressInfoId;
        }

        public String getArrivalTime() {
            return ArrivalTime;
        }

        public void setArrivalTime(String arrivalTime) {
            ArrivalTime = arrivalTime;
        }

        public String getPayMethod() {
            return PayMethod;
        }

        public void setPayMethod(String payMethod) {
            PayMethod = payMethod;
        }

        public String getInvoiceInfo() {
            return InvoiceInfo;
        }

        public void setInvoiceInfo(String invoiceInfo) {
            InvoiceInfo = invoiceInfo;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        /**
         * Each line pairs a goods id with a cart count; the int count defaults to 0, and nothing
         * here rejects zero or negative values.
         */
        public class ShopCartGoodsInfo{
            private String GoodsId;
            private int ShoppingCartCount;

            public String getGoodsId() {
                return GoodsId;
            }

            public void setGoodsId(String goodsId) {
                GoodsId = goodsId;
            }

            public int getShoppingCartCount() {
                return ShoppingCartCount;
            }

            public void setShoppingCartCount(int shoppingCartCount) {
                ShoppingCartCount = shoppingCartCount;
            }

        }
    }
}
