/*
 * Gson target for a list of work items, each wrapped with a haved flag. Every class here is
 * Serializable, so a parsed reply can be put into an Intent or a Bundle.
 */
package com.example.yr.YRIMOM.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The work items of a category or a search (workItem_loadWorkItem).
 */
public class CategoryItem implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The nested classes are Serializable too, because serializing the outer list needs every
     * element type to be serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * Set from the JSON key haved; false when the key is absent, since Gson leaves primitives
         * at their defaults.
         */
        private boolean haved;
        private WorkItemBean workItem;

        public boolean isHaved() {
            return haved;
        }

        public WorkItemBean getWorkItem() {
            return workItem;
        }

        public static class WorkItemBean implements Serializable {

            /**
             * 0 when the JSON has no id.
             */
            private int id;
            private String name;
            private String description;
            private String picPath;
            private String url;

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

            public String getUrl() {
                return url;
            }
        }
    }
}
