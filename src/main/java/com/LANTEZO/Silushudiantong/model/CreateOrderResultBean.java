/*
 * Carries the result of creating an order: data groups an order summary, WeChat payment parameters
 * and an alipay string.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;

public class CreateOrderResultBean extends BaseBean {

    public CreateOrderResult data;

    /**
     * Order and WechatResult are declared beside CreateOrderResult, not inside it; all three are
     * inner, non-static classes, so each instance is tied to an enclosing bean.
     */
    public class CreateOrderResult implements Serializable{
        public Order order;
        public WechatResult wechat;
        public String alipay;
    }

    public class Order{
        public String orderid;
        public String pay_price;
        public String shop_name;
    }

    public class WechatResult {
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String packageValue;
        public String sign;
    }
}
