/*
 * Lists version records in data; each VersionBean gives number, id, title, describe and down_url
 * strings, a long createtime and an int is_force.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VersionListBean extends BaseBean {

    public ArrayList<VersionBean> data;

    public class VersionBean implements Serializable {
        public String number;
        public String id;
        public long createtime;
        public int is_force;
        public String describe;
        public String down_url;
        public String title;
    }

}
