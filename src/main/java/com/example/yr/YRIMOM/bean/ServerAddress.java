package com.example.yr.YRIMOM.bean;

/**
 * Reply of user_loadServerAddress: the work and YR server addresses (host:port/path, no scheme) of a user.
 */
public class ServerAddress {

    /**
     * Gson sets status from the reply; false when the key is absent.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String wtServerAddress;
        private String yrServerAddress;
        /**
         * Gson maps the key rID exactly; the getter is named getRID.
         */
        private String rID;

        public String getWtServerAddress() {
            return wtServerAddress;
        }

        public String getYrServerAddress() {
            return yrServerAddress;
        }

        public String getRID() {
            return rID;
        }

    }
}
