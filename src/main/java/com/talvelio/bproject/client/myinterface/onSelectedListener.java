/*
 * Product list events keyed by batch number string: selection changes, removal, clearing and
 * hiding a divider line.
 */
package com.talvelio.bproject.client.myinterface;

public interface onSelectedListener {
    //商品列表某行的商品被选中
    public void onSelected(String batchNoStr, String productId,String isDisuse,
                           boolean status);

    //隐藏分割线
    public void onHideLine();

    public void onClear();

    //删除某个对象
    public void onRemove(String batchNoStr);
}
