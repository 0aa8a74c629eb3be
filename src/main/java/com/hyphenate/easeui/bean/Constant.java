/*
 * Holds app-wide constants in nested static groups: broadcast action names, HTTP endpoints, paired
 * request and result codes for activity results, and string keys for chat list items, message
 * attributes and account states. It extends EaseConstant, so callers reach these and the inherited
 * constants through one class. Most HTTP entries are relative paths beginning with "/", and
 * callers add a base in front of them, as NewMessagePopupActivity does with URL + USER_LOADBYNAME.
 * Fields not marked final can be reassigned at runtime, so a value read later may differ from its
 * initializer.
 */
package com.hyphenate.easeui.bean;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {

    /**
     * The first four names here are mutable statics. The scanner pair below is final, which makes
     * those two compile-time constants that are inlined where they are used.
     */
    public static class Broadcast {
        public static String register_finish = "register_finish";
        public static String userLogout_finish = "userLogout_finish";
        public static String NewMessage = "EventNewMessage";
        public static String UserHeadImage = "UserHeadImage";
        public static final String SCN_CUST_ACTION_SCODE = "com.android.server.scannerservice.broadcast";
        public static final String SCN_CUST_EX_SCODE = "scannerdata";

        public static String RESOFTWARE_RECEIVER = "ReStartAPP";
    }

    //HTTP接口
    public static class HTTP {

        /**
         * URL starts empty and is the base that NewMessagePopupActivity puts in front of relative
         * paths. Until something assigns it, a request goes out with only the bare path, such as
         * "/user_loadByName".
         */
        public static String yrServerAddress = "";
        /**
         * Read once, at class initialization, from the JVM system property "serverUrl", with a
         * built-in default. The two initializers below that concatenate it keep the value from
         * that moment, so a later reassignment of serverUrl does not change user_loadByLoginName
         * or USER_REGISTER.
         */
        public static String serverUrl = System.getProperty("serverUrl", "http://203.0.113.10:8090/WorkGroupServer");
        /**
         * This is already a full address, unlike the relative paths that follow (except
         * USER_REGISTER).
         */
        public static String user_loadByLoginName = serverUrl + "/user_loadServerAddress";
        public static String URL = "";
        //注册
        public static String USER_REGISTER = serverUrl + "/user_register";
        //验证码
        public static String NOTE_SENDNOTE = "/note_sendNote";
        //验证验证码
        public static String NOTE_CHECKNOTE = "/note_checkNote";
        //验证电话号码是否已注册
        public static String USER_CHECKPHONE = "/user_checkPhone";
        //修改密码
        public static String USER_UPDATEPASSWORD = "/user_updatePassword";
        //登录
        public static String USER_LOGIN = "/user_login";
        //退出账户
        public static String USER_DELETE = "/user_delete";
        //根据获取部门联系人信息
        public static String USER_LOADLIST = "/user_loadList";
        //通过id查询用户
        public static String USER_LOADBYID = "/user_loadById";
        //通过名称获取用户信息
        public static String USER_LOADBYNAME = "/user_loadByName";
        //注销USER
        public static String USER_LOGOUT = "/user_logout";
        //工作流
        public static String WORKITEM_LOADWORKITEM = "/workItem_loadWorkItem";
        /**
         * These workflow paths are relative, like the user paths above, and need the same base in
         * front of them.
         */
        public static String WORKITEM_LOADWORKITEMTYPE = "/workItem_loadWorkItemType";
        public static String WORKITEM_LOADWORKITEMCOLLECT = "/workItem_loadWorkItemCollect";
        public static String WORKITEM_ADD = "/workItem_add";
        public static String WORKITEM_DELETE = "/workItem_delete";
        public static String WORKITEM_ORDERBY = "/workItem_orderBy";
        //查询部门列表
        public static String DEPARTMENT_LOADLIST = "/department_loadList";
        //查询部门byId
        public static String DEPARTMENT_LOADBYID = "/department_loadById";
        //用户图片修改
        public static String USER_UPDATEPIC = "/user_updatePic";
        //检查密码
        public static String USER_CHECKPWD = "/user_checkPwd";
        //修改密码
        public static String USER_UPDATEPASSWORDBYPWD = "/user_updatePasswordByPwd";
        //收藏用户
        public static String USER_ADDATTENTION = "/user_addAttention";
        //加载所有收藏的好友
        public static String USER_LOADATTENTION = "/user_loadAttention";
        //取消收藏
        public static String USER_DELETEATTENTION = "/user_deleteAttention";
        //修改用户信息修改
        public static String USER_UPDATEINFO = "/user_updateInfo";
        //自定义公告
        public static String IMESNEWS = "/iMESNews.ashx";
        //加载用户设置
        public static String USERSETTING_LOADUSERSETTING = "/userSetting_loadUserSetting";

        //语言包路径
        public static String languageUrl = System.getProperty("languageUrl", "http://portal.appcloud.example/wechat/imominterface/GetLanguageInfo");
        //公告详情路径
        public static String newsPicURL = System.getProperty("newsPicURL", "http://203.0.113.10:8080/111");
        /**
         * Like the two fields above, this is a full address taken from a system property with a
         * default, and it includes its query string. Callers use it as it stands, without adding a
         * base.
         */
        public static String upDataVersion = System.getProperty("upDataVersion", "http://app.appcloud.example:8090/WorkGroupServer/user_getAppVersion?appType=android");
      //消息订阅URL
        public static String getMobileMessage = "/shoesMainForm/module/main/getMobileMessage";
        /**
         * These subscription paths are relative too. The setter field points to the path ending in
         * "setMsgPerSubscribeNew", which does not match the field name.
         */
        public static String getMsgPerSubscribe = "/shoesMainForm/module/main/getMsgPerSubscribe";
        public static String setMsgPerSubscribe = "/shoesMainForm/module/main/setMsgPerSubscribeNew";
    }


    /**
     * Codes follow one pattern: each screen gets a request code that is a multiple of 100 and a
     * result code one higher. For example, selecting a department uses 100 for the request and 101
     * for the result. Because every value is distinct, onActivityResult can tell which screen
     * replied.
     */
    public static class ActivityForResult {
        public static int selectDepartmentRequestCode = 100;
        public static int selectedDepartmentResultCode = 101;

        public static int settingJobNumberRequestCode = 200;
        public static int settingJobNumberResultCode = 201;

        public static int settingSexRequestCode = 300;
        public static int settingSexResultCode = 301;

        public static int settingAgeRequestCode = 400;
        public static int settingAgeResultCode = 401;

        public static int settingEducationRequestCode = 500;
        public static int settingEducationResultCode = 501;

        public static int settingPhoneRequestCode = 600;
        public static int settingPhoneResultCode = 601;

        public static int settingExperienceRequestCode = 700;
        public static int settingExperienceResultCode = 701;

    }

  //新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * These are fixed ids for special entries in a contact or conversation list, not real user
     * names.
     */
    public static final String GROUP_USERNAME = "item_groups";
  //群聊
    public static final String CHAT_ROOM = "item_chatroom";
  //聊天机器人
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * Action names spelled as they stand; senders and receivers must use exactly these strings to
     * match.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    // 机器人类型 消息扩展
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String EM_ATTR_TYPE = "msg_type";
    public static final String EM_ATTR_MSG_ID = "msg_id";
    public static final String EM_ATTR_TYPE_REVOKE = "revoke";

  //被踢掉线
    public static final String ACCOUNT_CONFLICT = "conflict";
  //帐号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
  //帐号被禁用
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

}
