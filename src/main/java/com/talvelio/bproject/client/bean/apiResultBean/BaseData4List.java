/*
 * Maps one whole API response whose Data is an array. fromJson builds BaseData4List<cls> so that
 * each element of Data is parsed as cls. Fields have getters only and are set by parsing.
 */
package com.talvelio.bproject.client.bean.apiResultBean;

import com.google.gson.reflect.TypeToken;
import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 接口返回结构 {Success, Code, Message, Data, HostDate}，Data 为数组。
 */
public class BaseData4List<T> extends BaseBean {

    private boolean Success; // 是否成功
    private String Code; // 返回码
    private String Message; // 提示信息
    private List<T> Data; // 数据列表
    /**
     * Stays null when the response text has no HostDate.
     */
    private String HostDate; // 服务器时间，仅增量同步的接口（消息、订单）返回

    /**
     * 解析整个返回文本，Data 按 List&lt;cls&gt; 解析。
     *
     * @param json 返回的 JSON 文本
     * @param cls  列表元素的类型
     * @return 解析结果；空文本与格式不符时的结果同 GsonUtil.fromGson
     */
    public static BaseData4List<?> fromJson(String json, Class<?> cls) {
        // The type argument lands on the list element because Data is declared List<T>: passing
        // VersionBean.class makes getData() a List<VersionBean>.
        Type type = TypeToken.getParameterized(BaseData4List.class, cls).getType();
        return GsonUtil.fromGson(json, type);
    }

    public boolean isSuccess() {
        return Success;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public List<T> getData() {
        return Data;
    }

    public String getHostDate() {
        return HostDate;
    }
}
