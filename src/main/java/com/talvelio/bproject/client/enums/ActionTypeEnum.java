/*
 * Maps ad jump targets to integer codes 1–10 through the IEnum contract, for converting to and
 * from those codes. getType finds the first constant whose current value equals the code and
 * returns null when none matches.
 */
package com.talvelio.bproject.client.enums;

import com.google.gson.custom.IEnum;

/**
 * 广告跳转类型
 */
public enum ActionTypeEnum implements IEnum {
	
	ACTION_SHOP_DETAIL(1),               //跳转商户详情
	ACTION_GOODS_DETAIL(2),            //商品详情
	ACTION_GOODS_SEARCH(3),             //商品搜索页
	ACTION_CLASSIFICATION_DETAIL(4),    //分类详情
	ACTION_URL(5),                   //跳转url
	ACTION_BONUS_SEARCH(6),         //红包抢单
	ACTION_MAP_SEARCH(7),           //附近药店（地图搜索）
	ACTION_SEARCH_SHOP_LIST(8),     //从搜索页跳转到输入文字搜索展示店铺列表
    ACTION_SEARCH_DRUG(9),
    ACTION_PROMOTION(10);          //促销商品列表
	private int val;
    private ActionTypeEnum(int val) {
    	this.val = val;
    }
    @Override
    public void setValue(int value) {
        this.val = value;
    }
    @Override
    public int getValue() {
        return this.val;
    }
    
    public static ActionTypeEnum getType(int type){
		for (ActionTypeEnum temp : values()) {
			if(temp.getValue() == type){
				return temp;
			}
		}
		return null;
	}
}
