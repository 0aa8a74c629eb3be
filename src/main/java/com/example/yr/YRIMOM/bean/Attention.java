package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The users that a user follows (user_loadAttention).
 */
public class Attention {

    private boolean status;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String loginName;
        private String realName;
        private String picPath;

        public int getId() {
            return id;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getRealName() {
            return realName;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
