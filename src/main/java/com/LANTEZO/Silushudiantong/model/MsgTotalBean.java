/*
 * Wraps a single int, toMessage, in data; its holder class is inner and non-static.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;

public class MsgTotalBean extends BaseBean {
    public MsgTotal data;

    public class MsgTotal implements Serializable {
        public int toMessage;
    }
}
