/*
 * Gson target for one page of reviews, which EvaluateDeatail appends to its list. Each entry holds
 * the writer's nickname and head picture, the review text, its pictures and when it was written.
 */
package com.example.baoli.yibeis.bean;

import java.util.List;

/**
 * One page of a goods' reviews.
 */
public class Comment1 {

    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public static class ContentEntity {
        private String headImg;
        private List<String> pictures;
        /** milliseconds, as text */
        private String crDateTime;
        private String content;
        private String nickName;

        public String getHeadImg() {
            return headImg;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getCrDateTime() {
            return crDateTime;
        }

        public String getContent() {
            return content;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
