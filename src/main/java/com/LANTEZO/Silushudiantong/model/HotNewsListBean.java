/*
 * Lists hot news items in data; each HotNews holds id, title, pic, url, readNum and label strings,
 * a long createtime and a Bitmap field.
 */
package com.LANTEZO.Silushudiantong.model;

import android.graphics.Bitmap;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热点新闻
 */
public class HotNewsListBean extends BaseBean {

    public ArrayList<HotNews> data;

    public class HotNews implements Serializable{
        public String id;
        public String title;
        public String pic;
        public String url;
        public String readNum;
        public String label;
        public long createtime;
        public Bitmap bitmap;
    }
}
