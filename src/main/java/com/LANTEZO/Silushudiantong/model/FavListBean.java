/*
 * Holds favourites: data.list carries FavInfo records, and data.count is a separate int that
 * starts at 0.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FavListBean extends BaseBean {
    public FavList data;

    /**
     * Static nested class, so it can be created without an enclosing FavListBean.
     */
    public static class FavList {
        public ArrayList<FavInfo> list;
        public int count = 0;
    }

    /**
     * Also static; a long createtime sits beside its string fields.
     */
    public static class FavInfo implements Serializable {
        public String lid;
        public String number;
        public String type;
        public String content;
        public String cid;
        public String word;
        public String from;
        public long createtime;
    }

}
