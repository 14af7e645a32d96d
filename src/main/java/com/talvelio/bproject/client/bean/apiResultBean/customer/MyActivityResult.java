/*
 * Holds one group-buying entry the customer joined, with goods, prices, shop, status text and
 * receiver details behind plain getter/setter pairs. Nothing is derived or validated: TotalAmount
 * is stored as received rather than computed from Price and Bonus, and an entry's identity is its
 * GroupBuyingDetailId alone.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 我参加的一个拼团（MyCustomerGroupBuying 的一行，经 Intent 以 Serializable 传递）。
 */
public class MyActivityResult extends BaseBean {

    private int GroupBuyingDetailId; // 拼团明细ID
    private String GoodsName; // 商品名称
    private String Url; // 商品图片
    /**
     * Money is held as double, so a value such as 0.1 is not exact and arithmetic on these fields
     * can leave rounding residue.
     */
    private double Price; // 单价
    private double Bonus; // 使用的红包
    private double TotalAmount; // 总金额
    private String ShopName; // 店铺名称
    private String StatusName; // 状态名称
    private String ReceiverName; // 收货人
    private String ReceiverPhone; // 收货人电话
    private String ReceiverAddress; // 收货地址

    public int getGroupBuyingDetailId() {
        return GroupBuyingDetailId;
    }

    public void setGroupBuyingDetailId(int groupBuyingDetailId) {
        GroupBuyingDetailId = groupBuyingDetailId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getBonus() {
        return Bonus;
    }

    public void setBonus(double bonus) {
        Bonus = bonus;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverPhone() {
        return ReceiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        ReceiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
    }

    /**
     * Equality and hashing use GroupBuyingDetailId only, so list de-duplication keeps one entry per GroupBuyingDetailId.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folding the id into the seed 1 with prime 31 gives 31 + id, so id 5 hashes to 36. For
        // very large ids, int overflow simply wraps, and the result stays consistent with equals.
        result = prime * result + GroupBuyingDetailId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes rather than using instanceof keeps equals symmetric: a
        // subclass instance never equals a plain MyActivityResult.
        if (getClass() != obj.getClass())
            return false;
        MyActivityResult other = (MyActivityResult) obj;
        // No other field takes part, so null Strings or a differing status never affect the
        // result.
        if (GroupBuyingDetailId != other.GroupBuyingDetailId)
            return false;
        return true;
    }
}
