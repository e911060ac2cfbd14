/*
 * Describes one feedback thread: data holds lmid, head, logo, an int status and a long createtime,
 * plus a list of FeedbackContent entries, each with its own type, text and timestamp.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackDetailsBean extends BaseBean {
    public FeedbackDetail data;

    public class FeedbackDetail implements Serializable{
        public String lmid;
        public String head;
        public String logo;
        public int status;
        public long createtime;
        public ArrayList<FeedbackContent> content;
    }

    public class FeedbackContent implements Serializable{
        public String type;
        public String content;
        public long createtime;
    }
}
