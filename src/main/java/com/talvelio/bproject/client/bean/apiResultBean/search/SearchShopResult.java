package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 搜索店铺的结果。只作为 ShopListFragment 中列表的元素类型声明，没有调用者读取其字段。
 */
public class SearchShopResult extends BaseBean {

}
