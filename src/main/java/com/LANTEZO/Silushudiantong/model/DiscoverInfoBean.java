/*
 * Wraps one discover item in data: id, title, readNum and label as strings, plus a long createtime
 * and the int fields laudNum and is_laud.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;

/**
 * 发现模块
 */
public class DiscoverInfoBean extends BaseBean {
    public DiscoverInfo data;

    public class DiscoverInfo implements Serializable {
        public String id;
        public String title;
        public String readNum;
        public String label;
        public long createtime;
        public int laudNum;
        public int is_laud;
    }
}
