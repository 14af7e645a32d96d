/*
 * Holds shop id, start index, page size and user id, every one a String, so paging values travel
 * as text and any unset field reads as null.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class PromotionGoodsListParam extends BaseBean {
	private static final long serialVersionUID = -3412542408036793593L;
	//店铺Id
    private String ShopId;
    
    //开始点
    private String Index;
    
    //每页数据数量
    private String Size;
    
    /**
     * User id with no format check; it is null unless setUserId is called.
     */
    private String UserId;
    
    public String getUserId() {
        return UserId;
    }
   
    public void setUserId(String userId) {
        UserId = userId;
    }

	public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }
}
