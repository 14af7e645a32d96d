/*
 * Holds a list of city-level areas together with the response's success flag. Each entry has an
 * int Id and a display Text but carries no parent ID.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

/**
 * 市列表（GetAreaChildrenResult 的完整返回文本）。
 * 整个返回文本按此类解析，所以带有 Success。
 */
public class GetCityResult extends BaseBean {

    private boolean Success; // 是否成功
    private List<CityResultData> Data; // 地区列表

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public List<CityResultData> getData() {
        return Data;
    }

    public void setData(List<CityResultData> data) {
        Data = data;
    }

    /**
     * 一个地区；Id 即地址中的地区编码。
     */
    public class CityResultData {

        /**
         * An int, so a city whose Id was never set reads as 0.
         */
        private int Id; // 地区ID
        private String Text; // 名称

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }
    }
}
