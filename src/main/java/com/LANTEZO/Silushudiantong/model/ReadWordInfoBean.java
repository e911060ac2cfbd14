/*
 * Holds one progress record in data: word, number, upNumber and menu as strings, and nub, level
 * and sum as ints.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;

/**
 * 单攻进度
 */

public class ReadWordInfoBean extends BaseBean {

    public ReadWordInfo data;

    public class ReadWordInfo implements Serializable {
        public String word;
        public String number;
        public String upNumber;
        public int nub;
        public int level;
        public int sum;
        public String menu;
    }
}
