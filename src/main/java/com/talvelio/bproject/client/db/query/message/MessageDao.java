/*
 * Declares message storage for a user: insert one message or a list of API results, delete, paged
 * listing, read-flag updates and counts, and lookup by id.
 */
package com.talvelio.bproject.client.db.query.message;

import com.talvelio.bproject.client.bean.apiResultBean.search.MessageListResult;

import java.util.List;
import java.util.Map;

public interface MessageDao {
    void insert(String userId, Message msg);
    void delete(String msgId);
    /**
     * condition is the read flag to match; count and pageIndex control how many rows come back and
     * from where.
     */
    List<Message> getMsgUnReadList(boolean condition, String userId,int count, int pageIndex);
    List<Message> getMsgList(String condition,String userId,int count, int pageIndex);
    String getAllMessageCount(String userId, Map<String, String> map);
    void updateMessageIsRead(String messageId,boolean state);
    void insert(String identity, List<MessageListResult> message);
    long countMessageByState(boolean state,String identity);
    Message getMessageById(String id);
}
