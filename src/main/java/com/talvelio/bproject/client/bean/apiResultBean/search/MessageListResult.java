/*
 * Holds one message from the server (id, title, content, send time, sender and read flag), each a
 * stored value with a getter/setter pair. The values are copied into another class by matching
 * field names, so renaming a field here changes which values that copy picks up.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 一条消息（按字段名复制到本地的 db Message）。
 */
public class MessageListResult extends BaseBean {

    private String MessageId; // 消息ID
    private String Title; // 标题
    private String Content; // 内容
    private String SendTime; // 发送时间
    private String SenderName; // 发送人
    /**
     * This is a primitive flag, so an instance whose flag was never set reads as unread.
     */
    private boolean IsRead; // 是否已读

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public boolean isIsRead() {
        return IsRead;
    }

    public void setIsRead(boolean isRead) {
        IsRead = isRead;
    }
}
