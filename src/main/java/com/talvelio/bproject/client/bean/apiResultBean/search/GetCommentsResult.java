/*
 * Wraps one page of shop comments as a list of nested Comments entries, each with text, three
 * float scores, author and time. The outer object only holds the list reference and neither copies
 * nor checks it, so getComments returns null when no list was set.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

/**
 * 店铺评论（一页）。
 */
public class GetCommentsResult extends BaseBean {

    /**
     * The field and the nested class share the name Comments. Java keeps fields and types in
     * separate namespaces, so List<Comments> refers to the class.
     */
    private List<Comments> Comments; // 评论列表

    public List<Comments> getComments() {
        return Comments;
    }

    public void setComments(List<Comments> comments) {
        Comments = comments;
    }

    /**
     * 一条评论。
     */
    public class Comments {

        /**
         * Comments is a non-static inner class, so each instance belongs to an enclosing
         * GetCommentsResult and can only be created through one, as outer.new Comments().
         */
        private String Content; // 内容
        private float SpeedScore; // 速度评分
        private float QualityScore; // 质量评分
        private float ServiceScore; // 服务评分
        private String CommentPerson; // 评论人
        private String CommentTime; // 评论时间

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public float getSpeedScore() {
            return SpeedScore;
        }

        public void setSpeedScore(float speedScore) {
            SpeedScore = speedScore;
        }

        public float getQualityScore() {
            return QualityScore;
        }

        public void setQualityScore(float qualityScore) {
            QualityScore = qualityScore;
        }

        public float getServiceScore() {
            return ServiceScore;
        }

        public void setServiceScore(float serviceScore) {
            ServiceScore = serviceScore;
        }

        public String getCommentPerson() {
            return CommentPerson;
        }

        public void setCommentPerson(String commentPerson) {
            CommentPerson = commentPerson;
        }

        public String getCommentTime() {
            return CommentTime;
        }

        public void setCommentTime(String commentTime) {
            CommentTime = commentTime;
        }
    }
}
