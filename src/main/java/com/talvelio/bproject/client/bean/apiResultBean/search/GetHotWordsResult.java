/*
 * Holds one hot word as its text plus an int Type code selecting where it is shown; there is no
 * logic beyond the getter/setter pairs.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 一个热词。
 */
public class GetHotWordsResult extends BaseBean {

    private int Type; // 类型：100001701 热词标签，100001702 搜索框提示
    private String Content; // 内容

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
