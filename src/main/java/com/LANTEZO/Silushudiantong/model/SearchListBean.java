/*
 * Lists search results in data; each SearchResult is a static nested record of content, number and
 * type strings.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchListBean extends BaseBean {

    public ArrayList<SearchResult> data;

    public static class SearchResult implements Serializable {
        public String content;
        public String number;
        public String type;
    }
}
