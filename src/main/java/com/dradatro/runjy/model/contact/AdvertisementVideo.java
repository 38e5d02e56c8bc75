package com.dradatro.runjy.model.contact;

import java.util.List;

public class AdvertisementVideo {

	/**
	 * admin_id : 1
	 * adimg : upload/image/20131120/4b4b11b0-175d-4749-9a94-597ad5e484f7.jpg
	 * spurl : http://v.youku.com/v_show/id_XODE2MTU2ODY0.html
	 * adtitle : test
	 * admsg : null
	 * sp_id : 1
	 * adtype_id : 16
	 * id : 1
	 * addtime : 18446744072240619504
	 * zssj : 10
	 * sjz : 0
	 */

	public boolean isTime;
	public String admin_id;
	public String adimg;
	public String spurl;
	public String adtitle;
	public String admsg;
	public String sp_id;
	public int id;
	// 16 后台办公区 没有点击动作  17 跳转到详情 18可做
	public String adtype_id;
	/**
	 * website :
	 * 跳转下级连接
	 */
	public String website;
	/**
	 * Kept as a String: the sample 18446744072240619504 exceeds Long.MAX_VALUE 9223372036854775807
	 * and would not fit a long.
	 */
	public String addtime;
	/**
	 * 展示时间
	 */
	public int zssj;
	/**
	 * 几秒处
	 */
	public int sjz;
	public Coupons coupons;



	/**
	 * Both lists hold CouponVideo; the notes below describe their fields.
	 */
	public class Coupons {
		public List<CouponVideo> tjq;
		public List<CouponVideo> ptq;
//	coupon_name 优惠券标题
//		business_id 商家id
//		business_name 商家店名
//		coupon_id 优惠券id
//		xzid 虚拟id
//		yj_money 原价
//		xj_money 现价
//		marktype 通关状态类型
//		markPrice 通关价
//		sysl 剩余数量
//		isq 是否抢完
//		showjl ＊个奇迹
//		img优惠券图片
//		isMark 是否已经通关-1 未通过, 0, 不开放通关, 1 已通关, 2 不能通关(暂无活动城市),3抢光了活动时间未到&活动已结束
//		是否显示倒计时 isTime false 不显示 ture显示
//		xssl 已秒杀数量

	}

}
