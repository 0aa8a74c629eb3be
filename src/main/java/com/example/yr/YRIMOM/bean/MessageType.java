/*
 * Gson target for message types, each with a code, a name, an image address and a show flag. The
 * show flag is the only field that can be changed after parsing.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The message types and whether the user shows them (getMsgPerSubscribe).
 */
public class MessageType {

    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean {

        /**
         * Gson matches by field name, so this name must equal the JSON key exactly.
         */
        private String fMsgTypeCode;
        private String fMsgTypeName;
        private String fImageUrl;
        /**
         * An int flag rather than a boolean; its values come from the server.
         */
        private int fIsShow;

        public String getFMsgTypeCode() {
            return fMsgTypeCode;
        }

        public String getFMsgTypeName() {
            return fMsgTypeName;
        }

        public String getFImageUrl() {
            return fImageUrl;
        }

        public int getFIsShow() {
            return fIsShow;
        }

        public void setFIsShow(int fIsShow) {
            this.fIsShow = fIsShow;
        }
    }
}
