/*
 * Gson target for the followed users, each with a login name, a real name and a picture path.
 */
package com.example.yr.YRIMOM.bean;

import java.util.List;

/**
 * The users that a user follows (user_loadAttention).
 */
public class Attention {

    /**
     * Null when the reply has no data array; getData returns it unchanged.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String loginName;
        private String realName;
        private String picPath;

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
