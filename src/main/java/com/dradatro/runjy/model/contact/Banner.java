package com.dradatro.runjy.model.contact;

public class Banner {

	/*
	 * 序号
	 * 
	 */
	/**
	 * id : 4 adtitle : 吃喝玩乐 admin_id : 1 adtype_id : 5 adurl : null addtime:
	 * 1391673909xxx 到后面时间统一 sp_id : 1 website : https://www.baidu.com/
	 * clikcknums : 0 imgurl : /upload/image/20140207/42f0ae98-6958-4474-bf4b-
	 * 125a7ac6d602.png admsg : 1 px : 1
	 */
	public String sp_id;
	public String website;
	/**
	 * 1. 列表页面menu 2. 选城插屏 3. 启动图 4. 首页banner 5. 推荐 6. 景点分类 7. 电影列表 8. 美食列表 9. 首页顶部图 10
	 * .首页二级菜单 首页 二级菜单 景点 二级菜单 电影 二级菜单 美食 11. 图片新闻 12. 电影切换图
	 */
	public String adtype_id;

	public int id;

	// 1 3 4 8
	public String imgurl;
	/**
	 * 更改为 seat_id
	 */
	public int seat_id;

	/**
	 * 1 => zt_id=>add_id 2 => zt_id=>coupons_id 3 => zt_id=>movie_id 4 =>
	 * zt_id=>android_url 5 => zt_id=>domestic_id 6=> zt_id=>filmlist_id
	 * 
	 * 7=> zt_id=>sid 49 7=> zt_id=>likeway_id//关联景点
	 * 
	 * 8=> zt_id=>movie_id//关联影片
	 * 
	 * 9 => zt_id=>null 11=> zt_id=>zid && middlePic=>middlePic
	 * 
	 * 12=> zt_id=>show_id && mid=>movieid 115=> show_movie 13 => zt_id=> useid
	 * && media=>cinema/show
	 * 
	 * 14=> zt_id=>activity_id 15 => zt_id=>use_id/movie && select_id=>show_id
	 */
	public String zt_id;
	public String clikcknums;
	public String adurl;
	public String adtitle;
	public String admin_id;
	public String addtime;
	public String admsg;
	// 1 为一级1
	public String px;
	// 关联的优惠券 id
	public String coupon_id;

	@Override
	public boolean equals(Object o) {
		if (o instanceof Banner) {
			return ((Banner) o).id == id;
		}
		return super.equals(o);
	}

	/**
	 * This is an int, while adtype_id is a String, so comparing the two needs a conversion.
	 */
	public static final int BANNER_TYPE_HOME = 9;

}
