/*
 * Holds the shared response envelope and leaves Data unparsed, so each caller can turn its JSON
 * text into the type it expects. Nothing in the class sets the fields, so they are filled only by
 * deserialisation.
 */
package com.talvelio.bproject.client.bean;

import com.google.gson.JsonElement;

/**
 * 接口返回的通用结构 {Success, Code, Message, Data}，供 asynPost 一类按原始 JSON 文本处理结果的调用使用。
 * Data 以 JsonElement 读入，getData() 交回它的 JSON 文本：对象、数组、数字、布尔值为其 JSON 写法，
 * 字符串为字符串本身（不带引号），缺少或为 null 时为 null。
 * Not Serializable on purpose: JsonElement is not.
 */
public class ResultBean {

    private boolean Success; // 是否成功
    private String Code; // 返回码，如 "403"
    private String Message; // 提示信息
    private JsonElement Data; // 数据

    public boolean isSuccess() {
        return Success;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Data 的 JSON 文本，见类说明。
     */
    public String getData() {
        // Both an absent key (a Java null) and an explicit JSON null (JsonNull) end here as null.
        if (Data == null || Data.isJsonNull()) {
            return null;
        }
        // Example: Data "abc" returns abc without quotes, Data 12 returns "12", and Data {"a":1}
        // returns {"a":1}.
        if (Data.isJsonPrimitive() && Data.getAsJsonPrimitive().isString()) {
            return Data.getAsString();
        }
        return Data.toString();
    }
}
