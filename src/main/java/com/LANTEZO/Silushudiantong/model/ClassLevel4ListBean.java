/*
 * Holds a list of Language4 entries in data, each a flat record of lid, content, type, number and
 * an int is_con.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassLevel4ListBean extends BaseBean {
    /**
     * Starts as an empty list rather than null, so it can be iterated before anything is added.
     */
    public ArrayList<Language4> data = new ArrayList<>();
    public static class Language4 implements Serializable{
        public String lid;
        public String content;
        public String type;
        public String number;
        public int is_con;
    }
}
