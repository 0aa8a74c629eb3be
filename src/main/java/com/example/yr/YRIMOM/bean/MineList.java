/*
 * Gson target for the entries of the me tab, each with a name, a picture and an address.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The items of the me tab (userSetting_loadUserSetting).
 */
public class MineList {

    /**
     * Null when the reply has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String pic;
        private String url;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
