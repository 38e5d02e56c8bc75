package com.dradatro.runjy.model.contact;

/**
 * Not a ContractBase, so recode and recdesc are declared here and isSeccuss is unavailable.
 */
public class CouponInfor {
	/**
	 * recdata : {"xzid":"3","business_name":"测试商家","coupon_name":"测试代金券-阿这","sysl":"700","originalPrice":
	 * "100","receivedPrice":90,"coupon_id":8,"number":10, "markPrice":"70","isMark":1}
	 * recdesc : 操作成功 recode : 1000
	 */

	public RecdataEntity recdata;
	public String recdesc;
	public int recode;

	public static class RecdataEntity {
		/**
		 * xzid : 3
		 * business_name : 测试商家 coupon_name : 测试代金券-阿这 sysl : 700 originalPrice : 100 receivedPrice : 90
		 * coupon_id : 8 number : 10 markPrice : 70 isMark : 1
		 */

		public String coupon_name;
		public int coupon_id;
		public String xzid;
		public String originalPrice;
		/**
		 * The sample sends receivedPrice as the number 90, while this field is a String.
		 */
		public String receivedPrice;
		public String markPrice;

		public int isRunmark;
		public int number;
		public String business_name;
		public String sysl;
		/**
		 * xztype : 0 未开放通关，显示 1 可以时间赢取 ,2 活动时间未开始，不以通关 ,3 活动结束,通关时效已结束 ，不可通关 ,
		 */
		public int xztype;
		/**
		 * markDesc : 通关他人的 可享优惠
		 */

		public String markDesc;
		public Object business_id;
		//			领取数量
		public String  runmarkNums;
		public int  ycyMarkNums;

	}
}
