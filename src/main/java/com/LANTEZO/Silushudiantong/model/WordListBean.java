/*
 * Lists word matches in data; each Word has lid, content, number, type and video_url strings, an
 * is_con int starting at 0 and an isPlayed boolean.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按文字查询
 */
public class WordListBean extends BaseBean {

    public ArrayList<Word> data;

    public static class Word implements Serializable {
        public String lid;
        public String content;
        public String number;
        public String type;
        public int is_con = 0;
        public String video_url;
        public boolean isPlayed;
    }
}
