/*
 * Maps the submit-order response: recode and recdesc report the outcome and recdata holds the
 * created order. Order fields are strings, so values such as totalprice, buynums and use_nums must
 * be parsed before arithmetic.
 */
package com.dradatro.runjy.model.contact;

/**
 * 提交订单接口
 *
 */

public class SubmitOrder {

    public int recode;
    public String recdesc;

    public RecdataEntity recdata;

    public static class RecdataEntity {
        public String id;
        public String coupon_name;
        public String business_id;
        public String business_name;
        public String coupon_id;
        public String orders_sn;
        public String website;
        public String totalprice;
        public String transferprice;
        public String remark;
        public String mobile;
        public String isdelete;
        public String buynums;
        public String member_id;
        /**
         * buyer_id, trade_no and paytime are typed Object, so each needs a type check before use.
         */
        public Object buyer_id;
        public String ispay;
        public String payway;
        public String iscomment;
        public Object trade_no;
        public String addtime;
        public Object paytime;
        public String tui_nums;
        public String coupon_img;
        public String coupon_start_date;
        public String coupon_end_date;
        public String use_nums;
    }
}
