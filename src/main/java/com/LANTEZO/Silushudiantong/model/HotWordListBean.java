/*
 * Lists hot words in data; each HotWordList entry carries only lid, content and type strings and
 * is an inner, non-static class.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热词
 */
public class HotWordListBean extends BaseBean {

    public ArrayList<HotWordList> data;

    public class HotWordList implements Serializable{
        public String lid;
        public String content;
        public String type;
    }
}
