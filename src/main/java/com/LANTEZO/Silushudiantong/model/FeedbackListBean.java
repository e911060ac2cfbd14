/*
 * Lists feedback threads in data; each Feedback gives lmid, title, an int status and a long
 * createtime.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackListBean extends BaseBean {

    public ArrayList<Feedback> data;

    public class Feedback implements Serializable {
        public String lmid;
        public String title;
        public int status;
        public long createtime;
    }
}
