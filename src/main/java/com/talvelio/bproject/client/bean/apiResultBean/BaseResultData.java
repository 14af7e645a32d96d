/*
 * Gives read-only access to the response envelope. Unlike BaseData and BaseData4List, it has no
 * fromJson of its own and does not extend BaseBean.
 */
package com.talvelio.bproject.client.bean.apiResultBean;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层结构 {Success, Code, Message, Data, HostDate}，用于先判断成功与返回码；
 * Data 不按类型解析，原样保留为 JsonElement（按类型解析见 BaseData / BaseData4List）。
 * Not Serializable on purpose: JsonElement is not.
 */
public class BaseResultData {

    private boolean Success; // 是否成功
    private String Code; // 返回码："403" 未登录，"B001" 账号停用，"410" 数据已变化
    private String Message; // 提示信息
    /**
     * The caller can read the tree as an object, array or primitive, or pass it again to a parser
     * with a concrete type.
     */
    private JsonElement Data; // 数据
    private String HostDate; // 服务器时间，仅增量同步的接口返回

    public boolean isSuccess() {
        return Success;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public JsonElement getData() {
        return Data;
    }

    public String getHostDate() {
        return HostDate;
    }
}
