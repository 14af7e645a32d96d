/*
 * Holds a feedback submission. The title, content, pictures and user type sit in a nested
 * SendRequestData. Callers create it from an outer instance and attach it with setRequest before
 * sending.
 */
package com.talvelio.bproject.client.bean.apiParamBean.user;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 意见反馈。反馈内容放在 Request 中。
 */
public class SendDataParam extends BaseBean {

    /**
     * Null until setRequest is called; the outer class holds nothing else.
     */
    private SendRequestData Request; // 反馈内容

    public SendRequestData getRequest() {
        return Request;
    }

    public void setRequest(SendRequestData request) {
        Request = request;
    }

    /**
     * Inner, non-static: create it as outer.new SendRequestData().
     */
    public class SendRequestData {

        private String Title; // 标题
        /**
         * A single String, not a list type, so the caller decides how several pictures are put
         * into it.
         */
        private String PictureList; // 图片列表
        /**
         * An int, so it is 0 unless set to the code in the field comment.
         */
        private int UserType; // 用户类型，100000801 为客户
        private String Content; // 反馈内容

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPictureList() {
            return PictureList;
        }

        public void setPictureList(String pictureList) {
            PictureList = pictureList;
        }

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int userType) {
            UserType = userType;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }
    }
}
