/*
 * Holds the list of provinces together with the response's success flag. Each province has an int
 * Id, a short Text and a FullName. Only this level of the three area result classes carries
 * FullName.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

/**
 * 省列表（GetAreasResult 的完整返回文本）。
 * 整个返回文本按此类解析，所以带有 Success。
 */
public class GetProvinceResult extends BaseBean {

    private boolean Success; // 是否成功
    private List<ProvinceResultData> Data; // 地区列表

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public List<ProvinceResultData> getData() {
        return Data;
    }

    public void setData(List<ProvinceResultData> data) {
        Data = data;
    }

    /**
     * 一个地区；Id 即地址中的地区编码。
     */
    public class ProvinceResultData {

        /**
         * An int, so a province whose Id was never set reads as 0.
         */
        private int Id; // 地区ID
        private String Text; // 名称
        /**
         * Held beside Text, so the caller picks which of the two names to show.
         */
        private String FullName; // 全称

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

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }
    }
}
