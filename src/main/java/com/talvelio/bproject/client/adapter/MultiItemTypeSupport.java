/*
 * Lets an adapter pick a layout and view type per item.
 */
package com.talvelio.bproject.client.adapter;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);
    int getViewTypeCount();
    int getItemViewType(int postion, T t);
}
