/*
 * Holds the parsed reply for one user: a status flag and a data object with the user's role,
 * department, contact and personal details. The data object has a constructor that takes all
 * nineteen fields in order, so it can also be built in code. It has only getters, so nothing in
 * the class changes its fields after they are set.
 */
package com.hyphenate.easeui.bean;

/**
 * One user as user_loadByName and user_loadById return it; the contact table stores its data.
 */
public class UserSingleInfo {

    /**
     * Reads false unless it is set from the reply.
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
        private boolean isAttention;
        private boolean sex;
        private String phone;
        private String roleName;
        private String code;
        /**
         * entryTime and brithday are kept as longs, while postTime is kept as text.
         */
        private long entryTime;
        private String education;
        private String departmentName;
        private String nation;
        private int id;
        private String picPath;
        private String nickName;
        private int age;
        private long brithday;
        private String realName;
        private int departmentId;
        /**
         * The role is kept both as roleId and roleName; the class does not check that the two
         * agree.
         */
        private int roleId;
        private String loginName;
        private String postTime;

        /**
         * Eleven parameters are Strings and four are ints, so arguments passed in the wrong order
         * still compile; match each one to the field order above.
         */
        public DataBean(boolean isAttention, boolean sex, String phone, String roleName, String code, long entryTime, String education, String departmentName, String nation, int id, String picPath, String nickName, int age, long brithday, String realName, int departmentId, int roleId, String loginName, String postTime) {
            this.isAttention = isAttention;
            this.sex = sex;
            this.phone = phone;
            this.roleName = roleName;
            this.code = code;
            this.entryTime = entryTime;
            this.education = education;
            this.departmentName = departmentName;
            this.nation = nation;
            this.id = id;
            this.picPath = picPath;
            this.nickName = nickName;
            this.age = age;
            this.brithday = brithday;
            this.realName = realName;
            this.departmentId = departmentId;
            this.roleId = roleId;
            this.loginName = loginName;
            this.postTime = postTime;
        }

        /**
         * The getter name doubles the is prefix because the field itself is named isAttention.
         */
        public boolean isIsAttention() {
            return isAttention;
        }

        public boolean isSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getCode() {
            return code;
        }

        public long getEntryTime() {
            return entryTime;
        }

        public String getEducation() {
            return education;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getNation() {
            return nation;
        }

        public int getId() {
            return id;
        }

        public String getPicPath() {
            return picPath;
        }

        public int getAge() {
            return age;
        }

        public long getBrithday() {
            return brithday;
        }

        public String getRealName() {
            return realName;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public int getRoleId() {
            return roleId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getPostTime() {
            return postTime;
        }
    }
}
