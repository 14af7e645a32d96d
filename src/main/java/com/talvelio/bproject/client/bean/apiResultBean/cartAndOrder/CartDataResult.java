/*
 * Models one shop's part of a shopping cart, with that shop's goods held as GoodsInfo inner
 * objects, and keeps a list of such parts as JSON through AppPreferences. Carts are identified
 * only by ShopId and goods only by GoodsId, and both static helpers rely on that. Each helper
 * parses the stored list, builds a probe holding just the key, finds the match with contains,
 * indexOf or remove, edits it in place and writes the whole list back. deepClone copies an
 * instance by serializing it and reading it back.
 */
package com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder;

import android.content.Context;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户购物车
 *
 */
public class CartDataResult extends BaseBean {

    private static final long serialVersionUID = 2451088907987034368L;
    /**
     * May be null or empty, and both helpers check for either case before using it.
     */
    private List<GoodsInfo> GoodsList;// 商品列表
    private String ShopId;// 店铺id
    private String ShopState;// 店铺状态Id
    private String ShopStateName;// 店铺状态名称
    private String ShopName;// 店铺名称
    private String ShopInfo;// 首页展示信息
    private double MinDeliverPrice;// 起送费用
    private double DeliverFee;// 送货费
    private double DiscountAmount;// 折扣金额
    private double ShopAmount;// 店铺总金额
    private int CommitTime;// 承诺送货时间
    private String Distance;// 送货距离
    private String DeliverBeginTime;// 送货时间起始
    private String DeliverEndTime;// 送货时间结束
    private boolean IsDeliverTimeOrSpan;// 送货时间或时间段，true为时间，false为时间段

    public String getShopState() {
        return ShopState;
    }

    public void setShopState(String shopState) {
        ShopState = shopState;
    }

    public String getShopStateName() {
        return ShopStateName;
    }

    public void setShopStateName(String shopStateName) {
        ShopStateName = shopStateName;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopInfo() {
        return ShopInfo;
    }

    public void setShopInfo(String shopInfo) {
        ShopInfo = shopInfo;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public double getShopAmount() {
        return ShopAmount;
    }

    public void setShopAmount(double shopAmount) {
        ShopAmount = shopAmount;
    }

    public List<GoodsInfo> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(List<GoodsInfo> goodsList) {
        GoodsList = goodsList;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public int getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(int commitTime) {
        CommitTime = commitTime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public double getDeliverFee() {
        return DeliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        DeliverFee = deliverFee;
    }

    public String getDeliverBeginTime() {
        return DeliverBeginTime;
    }

    public void setDeliverBeginTime(String deliverBeginTime) {
        DeliverBeginTime = deliverBeginTime;
    }

    public String getDeliverEndTime() {
        return DeliverEndTime;
    }

    public void setDeliverEndTime(String deliverEndTime) {
        DeliverEndTime = deliverEndTime;
    }

    public boolean isIsDeliverTimeOrSpan() {
        return IsDeliverTimeOrSpan;
    }

    public void setIsDeliverTimeOrSpan(boolean isDeliverTimeOrSpan) {
        IsDeliverTimeOrSpan = isDeliverTimeOrSpan;
    }

    /**
     * Hashes only ShopId, matching equals; for example, a null ShopId gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((ShopId == null) ? 0 : ShopId.hashCode());
        return result;
    }

    /**
     * Compares only ShopId, so two carts for the same shop are equal even when their goods differ.
     * This is what lets a probe carrying just an id find the stored entry through contains,
     * indexOf and remove.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CartDataResult other = (CartDataResult) obj;

        if (ShopId == null) {
            if (other.ShopId != null)
                return false;
        } else if (!ShopId.equals(other.ShopId))
            return false;
        return true;
    }

    // 商品信息
    public class GoodsInfo implements Serializable {
        private String GoodsId;// 商品id
        private String GoodsName;// 商品名称
        private double Price;// 商品价格
        /**
         * setUnLoginCartData never sets this, so goods added there keep the int default of 0.
         */
        private int Qty;// 商品数量
        private String SalesVolume;// 商品销量
        private String Promotion;// 促销页面url
        private String TinyPicture;// 小图url
        private int ApplicationSystem; // 图片使用系统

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

        public int getQty() {
            return Qty;
        }

        public void setQty(int qty) {
            Qty = qty;
        }

        public String getSalesVolume() {
            return SalesVolume;
        }

        public void setSalesVolume(String salesVolume) {
            SalesVolume = salesVolume;
        }

        public String getPromotion() {
            return Promotion;
        }

        public void setPromotion(String promotion) {
            Promotion = promotion;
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

        /**
         * The hash mixes in the owning cart's hash before GoodsId: with a null ShopId the owner
         * hashes to 31, giving 31 * 1 + 31 = 62, then 31 * 62 + GoodsId.hashCode() = 1922 + that
         * hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result
                    + ((GoodsId == null) ? 0 : GoodsId.hashCode());
            return result;
        }

        /**
         * Compares only GoodsId, ignoring the owning cart, price and quantity; ArrayList.contains
         * and remove in the helpers rely on this equality.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            GoodsInfo other = (GoodsInfo) obj;

            if (GoodsId == null) {
                if (other.GoodsId != null)
                    return false;
            } else if (!GoodsId.equals(other.GoodsId))
                return false;
            return true;
        }

        /**
         * Returns the enclosing cart. Because GoodsInfo is a non-static inner class, every
         * instance holds this reference, and Java serialization writes it out along with the
         * goods.
         */
        private CartDataResult getOuterType() {
            return CartDataResult.this;
        }
    }

    /**
     * Copies this cart through a Java serialization round trip, so the whole object graph,
     * including the goods list and every GoodsInfo, must be serializable. The result is an Object
     * that the caller must cast. It is null if writing or reading throws.
     */
    public Object deepClone() {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;

        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;

        Object result = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);

            oos.writeObject(this);

            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);

            // Reading back builds new objects, so changes to the copy's goods list do not reach
            // the original.
            result = ois.readObject();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closes the streams whether or not copying succeeded. A failure while closing is only
            // printed.
            try {
                if (oos != null)
                    oos.close();
                if (baos != null)
                    baos.close();
                if (bais != null)
                    bais.close();
                if (ois != null)
                    ois.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Adds one goods line to the stored cart list. If no entry for the shop exists, it appends a
     * new one built from shopInfo. If the shop is present, it adds the goods to that entry unless
     * a goods line with the same GoodsId is already there. The result is then saved back.
     */
    public static void setUnLoginCartData(Context context,
                                          UnLoginShopInfo shopInfo, UnLoginGoodsInfo goodsInfo) {
        AppPreferences ap = new AppPreferences(context);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CartDataResult elements rather than generic maps.
        List<CartDataResult> dataResult = GsonUtil.fromGson(
                ap.getUnLoginShoppingCart(),
                new TypeToken<List<CartDataResult>>() {
                }.getType());
        // Serves both as the search probe and as the new entry. Only the shop fields copied below
        // are filled; ShopState, ShopStateName, ShopInfo, DiscountAmount and ShopAmount stay null
        // or 0.
        CartDataResult tempResult = new CartDataResult();
        // 设置店铺数据
        tempResult.setShopId(shopInfo.getShopId());
        tempResult.setShopName(shopInfo.getShopName());
        tempResult.setMinDeliverPrice(shopInfo.getMinDeliverPrice());
        tempResult.setCommitTime(shopInfo.getCommitTime());
        tempResult.setDistance(shopInfo.getDistance());
        tempResult.setDeliverFee(shopInfo.getDeliverFee());
        tempResult.setDeliverBeginTime(shopInfo.getDeliverBeginTime());
        tempResult.setDeliverEndTime(shopInfo.getDeliverEndTime());
        tempResult.setIsDeliverTimeOrSpan(shopInfo.isIsDeliverTimeOrSpan());
        // 设置商品数据
        CartDataResult.GoodsInfo tempGoodsInfo = tempResult.new GoodsInfo();
        tempGoodsInfo.setGoodsId(goodsInfo.getGoodsId());
        tempGoodsInfo.setGoodsName(goodsInfo.getGoodsName());
        tempGoodsInfo.setPrice(goodsInfo.getPrice());
        tempGoodsInfo.setSalesVolume(goodsInfo.getSalesVolume());
        tempGoodsInfo.setTinyPicture(goodsInfo.getTinyPicture());
        tempGoodsInfo.setApplicationSystem(goodsInfo.getApplicationSystem());

        if (!dataResult.contains(tempResult)) {
            List<CartDataResult.GoodsInfo> GoodsList = new ArrayList<>();
            GoodsList.add(tempGoodsInfo);
            tempResult.setGoodsList(GoodsList);
            dataResult.add(tempResult);
        } else if (dataResult.contains(tempResult)) {
            // The stored entry is kept as it is; shop details from shopInfo are not copied onto an
            // existing shop.
            CartDataResult tempResult1 = dataResult.get(dataResult
                    .indexOf(tempResult));
            List<CartDataResult.GoodsInfo> GoodsList = tempResult1
                    .getGoodsList();
            if (GoodsList != null && GoodsList.size() != 0) {
                // A repeated GoodsId changes nothing, so adding the same goods twice leaves a
                // single line.
                if (!GoodsList.contains(tempGoodsInfo)) {
                    GoodsList = tempResult1.getGoodsList();
                    GoodsList.add(tempGoodsInfo);
                    tempResult1.setGoodsList(GoodsList);
                }
            } else {
                // A null or empty goods list is replaced by a new list holding just this goods.
                GoodsList = new ArrayList<>();
                GoodsList.add(tempGoodsInfo);
                tempResult1.setGoodsList(GoodsList);
            }
        }

        // The whole list is rewritten on every call.
        ap.setUnLoginShoppingCart(GsonUtil.toGson(dataResult));
    }

    /**
     * Removes the given goods ids from one shop's entry and drops the shop once it has no goods
     * left. For example, with goods A and B stored, removing A leaves B, while removing A and B
     * removes the shop entry.
     */
    public static void delUnLoginData(Context context, String shopId,
                                      List<String> goodsIds) {
        AppPreferences ap = new AppPreferences(context);
        List<CartDataResult> dataResult = GsonUtil.fromGson(
                ap.getUnLoginShoppingCart(),
                new TypeToken<List<CartDataResult>>() {
                }.getType());
        CartDataResult tempResult = new CartDataResult();
        tempResult.setShopId(shopId);

        if (dataResult.contains(tempResult)) {
            CartDataResult tempResult1 = dataResult.get(dataResult
                    .indexOf(tempResult));
            List<CartDataResult.GoodsInfo> GoodsList = tempResult1
                    .getGoodsList();
            if (GoodsList != null) {
                // remove deletes only the first line whose GoodsId matches, and an id that is not
                // present leaves the list unchanged.
                for (String tempGoodsId : goodsIds) {
                    CartDataResult.GoodsInfo gi = tempResult1.new GoodsInfo();
                    gi.setGoodsId(tempGoodsId);
                    // An exception from remove is swallowed, so the remaining ids are still
                    // processed.
                    try {
                        GoodsList.remove(gi);
                    } catch (Exception e) {

                    }

                }
            }

            if (GoodsList == null || GoodsList.size() == 0) {
                dataResult.remove(tempResult1);
            }
            // Saving happens only when the shop was found; for an unknown shopId the stored cart
            // stays untouched.
            ap.setUnLoginShoppingCart(GsonUtil.toGson(dataResult));
        }
    }
}
