/*
 * Holds a single message id string in a BaseBean subclass, with no other state and no checks in
 * its accessors.
 */
package com.talvelio.bproject.client.bean.apiParamBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

public class ReadMessageParam extends BaseBean {

    private String MessageId;

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

}
