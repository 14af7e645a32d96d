/*
 * Holds the fields of one pushed message: its ids and type, status numbers, the texts to show,
 * sound and vibrate settings, an intent number and a host date. It is a plain holder in which
 * every getter returns the stored field and every setter overwrites it, with no checks, defaults
 * or conversion beyond Java's own zero and null values.
 */
package com.talvelio.bproject.client.bean.apiResultBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

public class JpushResult extends BaseBean {
    private String JpushId;
    private String Type;
    private int Status;
    private int StatusName;
    private String TrickerText;
    private String TitleText;
    private String ContentText;
    /**
     * Exposed through isVibrate rather than getVibrate, following the boolean getter convention,
     * and it reads false until set.
     */
    private boolean Vibrate;
    private String Sound;
    private int Intent;
    /**
     * Kept as the raw String it is given; no date parsing or format check happens in this class.
     */
    private String HostDate;

    public String getJpushId() {
        return JpushId;
    }

    public void setJpushId(String jpushId) {
        JpushId = jpushId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStatusName() {
        return StatusName;
    }

    public void setStatusName(int statusName) {
        StatusName = statusName;
    }

    public String getTrickerText() {
        return TrickerText;
    }

    public void setTrickerText(String trickerText) {
        TrickerText = trickerText;
    }

    public String getTitleText() {
        return TitleText;
    }

    public void setTitleText(String titleText) {
        TitleText = titleText;
    }

    public String getContentText() {
        return ContentText;
    }

    public void setContentText(String contentText) {
        ContentText = contentText;
    }

    public boolean isVibrate() {
        return Vibrate;
    }

    public void setVibrate(boolean vibrate) {
        Vibrate = vibrate;
    }

    public String getSound() {
        return Sound;
    }

    public void setSound(String sound) {
        Sound = sound;
    }

    public int getIntent() {
        return Intent;
    }

    public void setIntent(int intent) {
        Intent = intent;
    }

    public String getHostDate() {
        return HostDate;
    }

    public void setHostDate(String hostDate) {
        HostDate = hostDate;
    }
}
