/*
 * Maps the advertisement response shown after a successful payment: a result code, its description
 * and a list of ad entries.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * 支付成功返回最系里的广告
 *
 */
public class PaySuccessAd {

    public int recode;
    public String recdesc;

    public List<RecdataEntity> recdata;


    public static class RecdataEntity {
        public String addtime;
        public String admsg;
        public String adurl;
        public String clicknums;
        public String id;
        public String imgurl;
        public String admin_id;
        public String seat_id;
        /**
         * These four fields are typed Object, so each needs a type check or cast before use.
         */
        public Object sp_id;
        public Object px;
        public Object coupon_id;
        public Object website;
        public String adtitle;

    }
}
