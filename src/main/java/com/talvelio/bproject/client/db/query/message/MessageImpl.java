/*
 * Stores messages through the dbUtils handle inherited from BaseDao, keyed by message id and
 * filtered by user id. Lists come back newest send time first, limited by count and offset by
 * pageIndex. Bulk insert converts API results with vo2po and saves only ids not already present.
 * Errors are printed or silently ignored, so callers see null, zero or no change instead of an
 * exception.
 */
package com.talvelio.bproject.client.db.query.message;

import android.content.Context;

import com.talvelio.bproject.client.bean.apiResultBean.search.MessageListResult;
import com.talvelio.bproject.client.db.BaseDao;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageImpl extends BaseDao implements MessageDao{
    public MessageImpl(Context context) {
        super(context);
    }

    @Override
    public List<Message> getMsgUnReadList(boolean condition,String userId, int count, int pageIndex) {

        List<Message> messageList=null;

        Selector s = Selector.from(Message.class);
        s=
                s.where("TB_USER_ID", "=", userId).
                and("TB_IS_READ", "=", condition).
                limit(count).offset(pageIndex).orderBy("TB_SEND_TIME",true);
        try {
            messageList= dbUtils.findAll(s);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    @Override
    public void insert(String userId, Message msg) {
        // The given user id replaces whatever the message held before it is saved.
        msg.setUserId(userId);
        try {
            dbUtils.save(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAllMessageCount(String identity,Map<String, String> paramMap) {


        return null;
    }

    @Override
    public void delete(String msgId) {
        Message msg=new Message();
        msg.setMessageId(msgId);
        try {
            dbUtils.delete(Message.class,  WhereBuilder.b("TB_MESSAGE_ID", "=",msgId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateMessageIsRead(String messageId, boolean isRead) {
        Message msg=new Message();
        msg.setMessageId(messageId);
        msg.setRead(isRead);
        try {
            // Only TB_IS_READ is written, taken from msg, on rows whose id equals messageId.
            dbUtils.update(msg, WhereBuilder.b("TB_MESSAGE_ID", "=", messageId), "TB_IS_READ");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(String userId, List<MessageListResult> list) {
        List<Message> messageList=new ArrayList<>();
        for (MessageListResult mlr : list) {

            // vo2po copies fields from the API result; the read flag and user id are then set
            // explicitly.
            Message message= vo2po(Message.class,mlr);
            message.setRead(mlr.isIsRead());
            message.setUserId(userId);
            messageList.add(message);
        }
        try {
            // Messages already stored are left as they are, so that the new ones in the same list
            // are saved.
            List<Message> newMessages = new ArrayList<>();
            // One count query per message. Ids are checked against the table only, not against
            // each other, so the same id appearing twice in the list passes both checks.
            for (Message message : messageList) {
                if (dbUtils.count(Selector.from(Message.class)
                        .where("TB_MESSAGE_ID", "=", message.getMessageId())) == 0) {
                    newMessages.add(message);
                }
            }
            dbUtils.saveAll(newMessages);
        }catch (DbException e)
        {

        }catch (Exception ex)
        {

        }
    }




    @Override
    public long countMessageByState(boolean state,String identity) {
        long count=0;
        Selector selector= Selector.from(Message.class);
        selector.where("TB_USER_ID","=",identity).and("TB_IS_READ","=",state);
        try {
            count=dbUtils.count(selector);
        }catch (DbException e)
        {

        }catch (Exception ex)
        {

        }
        return count;
    }

    @Override
    public Message getMessageById(String messageId) {
        Message msg=null;
        Selector selector= Selector.from(Message.class);
        selector.where("TB_MESSAGE_ID","=",messageId);
        try {
         msg= (Message) dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public List<Message> getMsgList(String condition,String userId, int count, int pageIndex) {
        List<Message> messageList=null;

        Selector s = Selector.from(Message.class);
        s=
                s.where("TB_USER_ID", "=", userId).
                limit(count).offset(pageIndex).orderBy("TB_SEND_TIME",true);
        try {
            messageList= dbUtils.findAll(s);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }
}
