/*
 * Single-message reply whose data reuses MessageListBean.MessageInfo instead of declaring its own
 * type.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

public class MessageBean extends BaseBean {
    public MessageListBean.MessageInfo data;
}
