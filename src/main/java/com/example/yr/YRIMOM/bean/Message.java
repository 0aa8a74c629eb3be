/*
 * Serializable container for a server reply: a success flag kept as text, a message string and a
 * list of DataBean items. Each DataBean holds one message's sender code and name, URL, type,
 * title, body text, a send time kept as a string and a creation time kept as a long. All fields
 * are reached only through plain getters and setters, with no checks or defaults beyond Java's.
 * Because Message implements Serializable, the List held in resultList must itself be a
 * serializable implementation for a Message to serialize.
 */
package com.example.yr.YRIMOM.bean;

import java.io.Serializable;
import java.util.List;

public class Message implements Serializable {
    /**
     * Kept as a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String success;
    private String message;
    private List<DataBean> resultList;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<DataBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Static, so items can be created and deserialized on their own without an enclosing Message
     * instance.
     */
    public static class DataBean implements Serializable {
        /**
         * A primitive long, so it reads 0 when never set, while every other field here reads null.
         */
        private long fCreateTime;
        private String fMesUserCode;
        private String fMesUserName;
        private String fUrl;
        private String fMessageType;
        private String fSendTime;
        private String ftext;
        private String fTitle;


        public String getFtext() {
            return ftext;
        }

        public void setFtext(String ftext) {
            this.ftext = ftext;
        }

        public String getFSendTime() {
            return fSendTime;
        }

        public void setFSendTime(String fSendTime) {
            this.fSendTime = fSendTime;
        }

        public long getFCreateTime() {
            return fCreateTime;
        }

        public void setFCreateTime(long fCreateTime) {
            this.fCreateTime = fCreateTime;
        }

        public String getFMesUserCode() {
            return fMesUserCode;
        }

        public void setFMesUserCode(String fMesUserCode) {
            this.fMesUserCode = fMesUserCode;
        }

        public String getFMesUserName() {
            return fMesUserName;
        }

        public void setFMesUserName(String fMesUserName) {
            this.fMesUserName = fMesUserName;
        }

        public String getFUrl() {
            return fUrl;
        }

        public void setFUrl(String fUrl) {
            this.fUrl = fUrl;
        }

        public String getFMessageType() {
            return fMessageType;
        }

        public void setFMessageType(String fMessageType) {
            this.fMessageType = fMessageType;
        }

        public String getFTitle() {
            return fTitle;
        }

        public void setFTitle(String fTitle) {
            this.fTitle = fTitle;
        }
    }
}
