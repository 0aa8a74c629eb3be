/*
 * Holds one parsed reply to the user list request: data wraps a list of users, each with an id, a
 * login name, a real name, a picture path and a phone. There are only getters, so no code here
 * sets any field.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * A page of users (user_loadList).
 */
public class UserInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when nothing has set it, because the class gives it no default.
         */
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            /**
             * An int, so an id that was never set reads as 0.
             */
            private int id;
            private String loginName;
            private String realName;
            private String picPath;
            private String phone;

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

            public String getPhone() {
                return phone;
            }
        }
    }
}
