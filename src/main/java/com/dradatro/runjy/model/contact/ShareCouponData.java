/*
 * Carries the coupon name, merchant name and image used when sharing; ShareCoupon, being an inner
 * class, keeps a reference to its enclosing ShareCouponData.
 */
package com.dradatro.runjy.model.contact;

import java.io.Serializable;

public class ShareCouponData extends ContractBase implements Serializable {


    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    public class ShareCoupon implements Serializable {
        public String couponName;
        public String merchantName;
        public String imageUrl;
    }

    public ShareCoupon recdata;
}
