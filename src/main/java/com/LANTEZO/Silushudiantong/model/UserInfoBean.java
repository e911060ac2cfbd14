/*
 * Holds the user's profile in data; every field is a string except end_vip, which is a long.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

public class UserInfoBean extends BaseBean {
    public UserInfo data;


    public class UserInfo {
        public String name;
        public String birthday;
        public String status;
        public String head; // 头像
        public String username;
        /**
         * language plus the three per-category strings below match LanguageBean's groups, but here
         * each one is a single string.
         */
        public String language;
        public String language_listen; // 全部听看
        public String language_query; // 全部查询
        public String language_read; // 日常阅读
        /**
         * is_vip is a string, while end_vip is a long.
         */
        public String is_vip;
        public String sex;
        public String phone;
        public String openid;
        public String urlCode;
        public String token;
        public long end_vip;
    }

}
