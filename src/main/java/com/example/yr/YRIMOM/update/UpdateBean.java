/*
 * Holds a reply to an update check: a status flag plus a data block of four strings (newest
 * version, pathIsAPK, path and whiteList). Each is read and written through plain accessors with
 * no checks.
 */
package com.example.yr.YRIMOM.update;

public class UpdateBean {

    /**
     * data : {"newestVersion":"1.1.0","pathIsAPK":"203.0.113.10:8087/test/yrimom.apk","path":"203.0.113.10:8087/test/yrimom.apk","whiteList":"SampleUser,POP3"}
     * status : true
     */


    private DataBean data;
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Static nested, so instances need no enclosing UpdateBean.
     */
    public static class DataBean {
        /**
         * newestVersion : 1.1.0
         * pathIsAPK : 203.0.113.10:8087/test/yrimom.apk
         * path : 203.0.113.10:8087/test/yrimom.apk
         * whiteList : SampleUser,POP3
         */

        private String newestVersion;
        private String pathIsAPK;
        private String path;
        private String whiteList;

        public String getNewestVersion() {
            return newestVersion;
        }

        public void setNewestVersion(String newestVersion) {
            this.newestVersion = newestVersion;
        }

        public String getPathIsAPK() {
            return pathIsAPK;
        }

        public void setPathIsAPK(String pathIsAPK) {
            this.pathIsAPK = pathIsAPK;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(String whiteList) {
            this.whiteList = whiteList;
        }
    }
}
