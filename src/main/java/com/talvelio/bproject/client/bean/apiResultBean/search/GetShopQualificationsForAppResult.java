/*
 * Describes one shop qualification record: id, numeric type with its display name, expiry date as
 * text, approval status as both a code and a text, picture URLs and a pass flag. Accessors only
 * read or write fields, so the numeric and text forms of type and status are never synchronized
 * here. The PicUrls list is stored and returned by reference and is null until set.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class GetShopQualificationsForAppResult extends BaseBean {
    /**
     * Under Java serialization this value must match the stream's recorded version, or reading old
     * data fails.
     */
    private static final long serialVersionUID = -5017651585186285186L;
    private int Id;
    private int Type;
    private String TypeName;
    private String ExpiredDate;
    /**
     * The numeric status and ApprovalStatusText are separate fields; setting one leaves the other
     * unchanged.
     */
    private int ApprovalStatus;
    private String ApprovalStatusText;

    private List<String> PicUrls;
    /**
     * Set on its own; nothing here derives IsPass from ApprovalStatus or from ExpiredDate.
     */
    private boolean IsPass;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getExpiredDate() {
        return ExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        ExpiredDate = expiredDate;
    }

    public int getApprovalStatus() {
        return ApprovalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        ApprovalStatus = approvalStatus;
    }

    public String getApprovalStatusText() {
        return ApprovalStatusText;
    }

    public void setApprovalStatusText(String approvalStatusText) {
        ApprovalStatusText = approvalStatusText;
    }

    public List<String> getPicUrls() {
        return PicUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        PicUrls = picUrls;
    }

    public boolean isIsPass() {
        return IsPass;
    }

    public void setIsPass(boolean isPass) {
        IsPass = isPass;
    }
}
