/*
 * Two-level question list: data holds QuestionLevel1 groups, each with qtid, title, a
 * question_list of QuestionLevel2 items and a question_more string.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 闪念问答
 */
public class QuestionListBean extends BaseBean {

    public ArrayList<QuestionLevel1> data;

    public static class QuestionLevel1 implements Serializable {
        public String qtid;
        public String title;
        public ArrayList<QuestionLevel2> question_list;
        public String question_more;
    }

    /**
     * Non-static, so creating one outside this class needs a QuestionListBean instance, as in
     * bean.new QuestionLevel2().
     */
    public class QuestionLevel2 implements Serializable {
        public String id;
        public String qtid;
        public String title;
        public String content;
    }
}
