/*
 * Holds a list of message ids; the setter keeps the caller's list by reference, so later edits to
 * that list show through the getter.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class DeleteMessageParam extends BaseBean {
    private List<String> MessageIds;

    public List<String> getMessageIds() {
        return MessageIds;
    }

    public void setMessageIds(List<String> messageIds) {
        MessageIds = messageIds;
    }
}
