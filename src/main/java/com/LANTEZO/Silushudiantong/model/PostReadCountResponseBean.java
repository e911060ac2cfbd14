/*
 * Wraps a single boolean, result, in data; that is the whole payload of this reply.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

public class PostReadCountResponseBean extends BaseBean {
    public PostReadCountResponse data;

    public class PostReadCountResponse {
        public boolean result;
    }
}
