/*
 * Models a three-level tree: data holds Language1 nodes, each with a language_two list of
 * Language2 nodes, which in turn hold language_three lists of Language3 leaves.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用列表数据
 */

public class ClassListBean extends BaseBean {

    /**
     * Unlike ClassLevel4ListBean, this list has no initializer and stays null until assigned.
     */
    public ArrayList<Language1> data;

    public static class Language1 implements Serializable{
        public String lid;
        public String number;
        public String level;
        public int is_con;
        public String content;
        public String type;
        public String pid;
        /**
         * Children of this node; null until assigned, so check before iterating.
         */
        public ArrayList<Language2> language_two;
        public int index;
    }

    public static class Language2 implements Serializable{
        public String lid;
        public String number;
        public String level;
        public int is_con;
        public String content;
        public String type;
        public String pid;
        public ArrayList<Language3> language_three;
        public int index;
    }

    /**
     * Leaf level: the same fields as the upper levels but no child list.
     */
    public static class Language3 implements Serializable{
        public String lid;
        public String number;
        public String level;
        public int is_con;
        public String content;
        public String type;
        public String pid;
        public int index;
    }

}
