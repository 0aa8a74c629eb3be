/*
 * Gson target for the work category list. Each entry carries an id, a name, a description and a
 * picture path, all filled from matching JSON keys.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * All work categories (workItem_loadWorkItemType).
 */
public class AllWorkCategory {

    /**
     * Null when the reply has no data field; getData returns it unchanged.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String description;
        private String picPath;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
