/*
 * Gson target for the banner reply: base addresses for pictures, details and the full list, a
 * count of the newest items, and the news entries with title, detail id and picture.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The newest news for the banner (iMESNews.ashx, getTop6News).
 */
public class BannerInfo {

    private String newsPicURL;
    private String detailURL;
    private String listURL;
    /**
     * Parsed as an int, so a non-numeric JSON value makes Gson throw while parsing.
     */
    private int newestCounts;
    /**
     * Null when the reply has no details array.
     */
    private List<DetailsBean> details;

    public String getNewsPicURL() {
        return newsPicURL;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public String getListURL() {
        return listURL;
    }

    public int getNewestCounts() {
        return newestCounts;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean {

        private String title;
        private String detailID;
        private String picture;

        public String getTitle() {
            return title;
        }

        public String getDetailID() {
            return detailID;
        }

        public String getPicture() {
            return picture;
        }
    }
}
