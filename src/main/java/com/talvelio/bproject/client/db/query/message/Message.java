/*
 * Maps one stored message to a table row: a caller-supplied id, the owning user, title, content,
 * send time, sender name, a creation time stamped at construction, a read flag that starts false,
 * and five spare text columns. MessageImpl fills the user id and read flag itself, looks rows up
 * by the id, and sorts on the send time.
 */
package com.talvelio.bproject.client.db.query.message;

import com.talvelio.bproject.client.bean.BaseBean;
import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class Message extends BaseBean {

    private static final long serialVersionUID = 3596397269897847393L;
    /**
     * Primary key; no value is generated here, so the id must be set before saving. MessageImpl
     * finds, deletes and updates rows by this value.
     */
    @Id(column = "TB_MESSAGE_ID")
    private String MessageId;
    /**
     * Overwritten by both MessageImpl.insert methods; every list and count query filters on it.
     */
    @Column(column = "TB_USER_ID")
    private String userId;
    @Column(column = "TB_TITLE")
    private String Title;
    @Column(column = "TB_CONTENT")
    private String Content;
    /**
     * Stored as text, so the descending sort in MessageImpl compares characters, not times; the
     * format decides the order.
     */
    @Column(column = "TB_SEND_TIME")
    private String SendTime;
    @Column(column = "TB_SENDER_NAME")
    private String SenderName;
    /**
     * Filled with TimeUtil's current time when the object is built, not when it is saved.
     */
    @Column(column = "TB_CREATION_TIME")
    private String CreationTime = TimeUtil.getCurrentTime();
    /**
     * New messages start unread; MessageImpl compares this column with a boolean when listing and
     * counting.
     */
    @Column(column ="TB_IS_READ")
    private boolean Read = false;
    /**
     * The five extra columns are stored and returned exactly as set.
     */
    @Column(column ="TB_EXTRA_FIR")
    private String ExtraFir;
    @Column(column ="TB_EXTRA_SEC")
    private String ExtraSec;
    @Column(column ="TB_EXTRA_THR")
    private String ExtraThr;
    @Column(column ="TB_EXTRA_FOR")
    private String ExtraTor;
    @Column(column ="TB_EXTRA_FIV")
    private String ExtraFiv;

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public boolean isRead() {
        return Read;
    }

    public void setRead(boolean read) {
        Read = read;
    }

    public String getExtraFir() {
        return ExtraFir;
    }

    public void setExtraFir(String extraFir) {
        ExtraFir = extraFir;
    }

    public String getExtraSec() {
        return ExtraSec;
    }

    public void setExtraSec(String extraSec) {
        ExtraSec = extraSec;
    }

    public String getExtraThr() {
        return ExtraThr;
    }

    public void setExtraThr(String extraThr) {
        ExtraThr = extraThr;
    }

    public String getExtraTor() {
        return ExtraTor;
    }

    public void setExtraTor(String extraTor) {
        ExtraTor = extraTor;
    }

    public String getExtraFiv() {
        return ExtraFiv;
    }

    public void setExtraFiv(String extraFiv) {
        ExtraFiv = extraFiv;
    }
}
