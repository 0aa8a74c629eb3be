/*
 * Holds the parsed reply to the login request: a status flag and the user's data, which includes
 * the login code and token, personal and department details, and five f-prefixed string fields.
 * Most fields have getters only. Phone, code, department name, education, sex, age, nation,
 * birthday and post time also have setters, so those can be changed on the held object after it
 * has been read.
 */
package com.hyphenate.easeui.bean;

/**
 * Reply of user_login: the logged-in user with the codes that later requests send.
 */
public class UserLoginInfo {

    /**
     * Reads false unless it is set from the reply.
     */
    private boolean status;
    /**
     * Null when the reply has no data object, because the class gives it no default.
     */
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
        private String picPath;
        /**
         * The department is kept both as an id and as a name; the class does not check that the
         * two agree.
         */
        private int departmentId;
        private String departmentName;
        private String education;
        private boolean sex;
        private int age;
        private String nation;
        /**
         * Kept as a long number, unlike the nearby text fields such as postTime.
         */
        private long brithday;
        private String postTime;
        /**
         * The five f-prefixed values are strings taken as they come; the class does not combine or
         * check them.
         */
        private String fCompanyName;
        private String fMobileInterfaceUrl;
        private String fMobileUIUrl;
        private String fDsName;
        private String fTerminal;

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

        public String getPicPath() {
            return picPath;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getEducation() {
            return education;
        }

        public boolean isSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getNation() {
            return nation;
        }

        public long getBrithday() {
            return brithday;
        }

        /**
         * Getter names use a capital F, as in getFCompanyName for fCompanyName.
         */
        public String getFCompanyName() {
            return fCompanyName;
        }

        public String getFMobileInterfaceUrl() {
            return fMobileInterfaceUrl;
        }

        public String getFMobileUIUrl() {
            return fMobileUIUrl;
        }

        public String getFDsName() {
            return fDsName;
        }

        /**
         * This getter keeps a lower-case f, unlike the other f-prefixed getters, so callers must
         * use that exact spelling.
         */
        public String getfTerminal() {
            return fTerminal;
        }

        /**
         * The setters change only this object and write nothing anywhere else.
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public void setSex(boolean sex) {
            this.sex = sex;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public void setBrithday(long brithday) {
            this.brithday = brithday;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }
    }
}
