package com.talvelio.bproject.client.customview.screenview;

import android.view.View;

import com.talvelio.bproject.client.bean.Dict;

/**
 * 客户化配置后的menu的选择点击事件
 */
public interface OnSelectListener {
	/**
	 * 选中后的item值
	 * @param view 触发选择的菜单
	 * @param showText 选中项
	 * @param endCategory  药品二次筛选
	 */
	public void getValue(View view, Dict showText, Dict endCategory);
}
