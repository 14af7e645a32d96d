/*
 * Maps ad layout styles to integer codes 1–7 through IEnum. getType scans the constants and
 * returns null when no code matches.
 */
package com.talvelio.bproject.client.enums;

import com.google.gson.custom.IEnum;

/**
 * 广告布局样式
 */
public enum AdvLayoutTypeEnum implements IEnum {
	
	CLASSIFICATION(1),
	ADV_ROTATION(2),
	SINGLE_SCROLL(3),
	COLUMN2_LONG_GRIDVIEW(4),
	COLUMN2_SHORT_GRIDVIEW(5),
	COLUMN3_GRIDVIEW(6),
	OTHER(7);
	private int val;
    private AdvLayoutTypeEnum(int val) {
    	this.val = val;
    }
    @Override
    public void setValue(int value) {
        // Rewrites the shared constant's code, which affects later getType lookups everywhere.
        this.val = value;
    }
    @Override
    public int getValue() {
        return this.val;
    }
    
    public static AdvLayoutTypeEnum getType(int type){
		for (AdvLayoutTypeEnum temp : values()) {
			if(temp.getValue() == type){
				return temp;
			}
		}
		return null;
	}
}
