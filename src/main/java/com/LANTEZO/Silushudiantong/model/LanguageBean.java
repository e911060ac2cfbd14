/*
 * Reports the selected languages per category: data holds four LanguageSelect groups, each with an
 * int count and a list of selected strings.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.util.ArrayList;

/**
 * 已选语言展示
 */
public class LanguageBean extends BaseBean {

    public LanguageInfo data;

    public class LanguageInfo {
        public LanguageSelect all; // 全部
        public LanguageSelect query; // 全部查询
        public LanguageSelect listen; // 全部听看
        public LanguageSelect read; // 日常阅读
    }

    public class LanguageSelect {
        /**
         * Stored apart from select, so nothing here keeps it equal to select.size().
         */
        public int count;
        public ArrayList<String> select;
    }
}
