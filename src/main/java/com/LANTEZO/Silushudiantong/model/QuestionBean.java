/*
 * Single-question reply whose data is a QuestionListBean.QuestionLevel2, that list's inner
 * question type.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

public class QuestionBean extends BaseBean {
    public QuestionListBean.QuestionLevel2 data;
}
