/*
 * Maps one autocomplete entry to a table row through xUtils column annotations: the query text, a
 * service key, an update time, five spare text columns and a string _id. A new instance is stamped
 * with the current time and a fresh random UUID when it is constructed. AutoCompleteImpl saves
 * these objects and reads them back, newest update time first.
 */
package com.talvelio.bproject.client.db.query.autocomplete;

import com.talvelio.bproject.client.util.TimeUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Unique;

import java.util.UUID;

public class AutoComplete{

    /**
     * Marked unique, so no two rows may hold the same query text; AutoCompleteImpl.insert skips
     * entries whose text is empty.
     */
    @Column(column = "TB_QUERY_STRING")
    @Unique
    private String queryString;
    @Column(column = "TB_SERVICE_KEY")
    private String serviceKey;
    /**
     * Set from TimeUtil when the object is built; AutoCompleteImpl sorts on this column
     * descending, so an entry saved again with a fresh time moves to the top.
     */
    @Column(column = "TB_UPDATE_TIME")
    private String updateTime=TimeUtil.getCurrentTime();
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
    /**
     * Each new instance gets its own random UUID unless set_id replaces it.
     */
    @Column(column = "_id")
    private String _id= UUID.randomUUID().toString();

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return queryString;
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
