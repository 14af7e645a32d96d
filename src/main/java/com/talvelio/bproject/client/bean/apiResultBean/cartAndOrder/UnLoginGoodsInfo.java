/*
 * Holds the goods details kept for an item added to the cart before login: identity, name, price,
 * sales figure, thumbnail and the system it belongs to. Values are only stored and read back;
 * nothing is computed here.
 */
package com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 未登录时加入购物车的商品（写入本地购物车，见 CartDataResult.setUnLoginCartData）。
 */
public class UnLoginGoodsInfo extends BaseBean {

    private String GoodsId; // 商品ID
    private String GoodsName; // 商品名称
    /**
     * Price is a double while SalesVolume is a String, so sales can be any text and price
     * arithmetic is done in floating point.
     */
    private double Price; // 价格
    private String SalesVolume; // 销量
    private String TinyPicture; // 缩略图
    /**
     * When unset it is 0, not the code documented for medicine.
     */
    private int ApplicationSystem; // 所属系统：100003001 为药品

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        SalesVolume = salesVolume;
    }

    public String getTinyPicture() {
        return TinyPicture;
    }

    public void setTinyPicture(String tinyPicture) {
        TinyPicture = tinyPicture;
    }

    public int getApplicationSystem() {
        return ApplicationSystem;
    }

    public void setApplicationSystem(int applicationSystem) {
        ApplicationSystem = applicationSystem;
    }
}
