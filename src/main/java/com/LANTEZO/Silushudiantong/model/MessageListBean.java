/*
 * Lists messages in data; each MessageInfo has mid, title, content, an int status and a long
 * createtime, and is static so MessageBean can reuse it.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageListBean extends BaseBean {

    public ArrayList<MessageInfo> data;

    public static class MessageInfo implements Serializable {
        public String mid;
        public String title;
        public String content;
        public int status;
        public long createtime;
    }

}
