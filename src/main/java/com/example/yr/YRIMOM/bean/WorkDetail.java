/*
 * Gson target for a user's collected work items. Each entry has its own id plus a nested work item
 * with a name, an address and a picture path.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The collected work items of a user (workItem_loadWorkItemCollect).
 */
public class WorkDetail {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This is the id of the collection entry itself. This WorkItemBean has no id field, unlike
         * the one in CategoryItem.
         */
        private int id;
        private WorkItemBean workItem;

        public int getId() {
            return id;
        }

        public WorkItemBean getWorkItem() {
            return workItem;
        }

        public static class WorkItemBean {

            private String name;
            private String url;
            private String picPath;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getPicPath() {
                return picPath;
            }
        }
    }
}
