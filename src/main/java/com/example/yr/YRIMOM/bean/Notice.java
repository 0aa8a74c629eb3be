/*
 * Gson target for notices: a list address, a detail address, and entries with a title and a detail
 * id.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The notices of the work tab (getNoticeInfo).
 */
public class Notice {

    private String listURL;
    private String detailURL;
    /**
     * Null when the reply has no details array.
     */
    private List<DetailsBean> details;

    public String getListURL() {
        return listURL;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean {

        private String title;
        private String detailID;

        public String getTitle() {
            return title;
        }

        public String getDetailID() {
            return detailID;
        }
    }
}
