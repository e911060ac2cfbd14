/*
 * Lists VIP plans in data; each static Vip record carries id, title, months and price as strings,
 * plus a long createtime.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VIP套餐
 */
public class VipListBean extends BaseBean {

    public ArrayList<Vip> data;

    public static class Vip implements Serializable {
        public String id;
        public String title;
        public String months;
        public String price;
        public long createtime;
    }

}
