package com.hyphenate.easeui.bean;

/**
 * Reply of user_login: the logged-in user with the codes that later requests send.
 */
public class UserLoginInfo {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String loginName;
        private String loginCode;
        private String loginToken;
        private String phone;
        private String code;
        private String realName;

        public int getId() {
            return id;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getLoginCode() {
            return loginCode;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public String getPhone() {
            return phone;
        }

        public String getCode() {
            return code;
        }

        public String getRealName() {
            return realName;
        }

    }
}
