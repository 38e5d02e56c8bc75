/*
 * Central table of string constants holding every server address the app calls, grouped by
 * feature: accounts and login, video, following, activities, points, coupons and orders, and
 * static HTML pages. Each field is public static final, so request-building code reads it directly
 * with no instance; for example, ActivityFragmentModel posts to getActivityList, and BuynowModel
 * picks between the two coupon list addresses. Most values are complete request addresses used as
 * they stand. GetVideoListRefresh carries a %d placeholder that must be filled with a page size
 * through String.format before it is sent.
 */
package com.dradatro.runjy.api;

/**
 * Holds no state and no methods; callers read each address as a static constant, such as
 * API.getActivityList.
 */
public class API {
	/**
	 * ===========================================用户===========================================
	 */
	/** 校验登录验证码 */
	public final static String ValidateLogin = "https://accounts.videoapp.example/validateLoginCode";
	/** 发送注册验证码 */
	public final static String sendRegisterVcode = "http://accounts.videoapp.example/registerCode";
	/** 校验注册验证码 */
	public final static String confirmRegisterVcode = "https://accounts.videoapp.example/validateCode";
	/** 重置密码 */
	public final static String resetUserPwd = "https://accounts.videoapp.example/updatePwd";
	/** 注册*/
	public final static String registeredUser = "https://accounts.videoapp.example/registeredUser";
	/** 忘记密码*/
	public final static String forgetPwd = "http://accounts.videoapp.example/findCode";
	/** 找回密码后更新密码 */
	public final static String updateFindPwd = "https://accounts.videoapp.example/updateFindPwd";

	/** 编辑用户头像 */
	public final static String editUserAvatar = "http://accounts.videoapp.example/uploadImg";
	/** 编辑用户信息 */
	public final static String editUserInfo = "http://accounts.videoapp.example/update";

	public final static String addSpNums = "http://api.videoapp.example/webservice/addSpNums";
	/**
	 * 登录
	 */
	public final static String SignIn = "https://accounts.videoapp.example/login";

	/**
	 * 发送登录验证码
	 */
	public final static String sendLoginCode = "http://accounts.videoapp.example/loginCode";

	/**
	 * 修改密码
	 */
	public final static String updateAppPwd = "https://accounts.videoapp.example/updateAppPwd";

	/**
	 * 用户服务购买记录
	 */
	public final static String getOrderList = "http://api.videoapp.example/webservice/orders";
	/**
	 * 用户提交购买服务信息
	 */
	public final static String getOrderSubmit = "http://api.videoapp.example/webservice/addOrder";

	/**
	 * 获取用户协议
	 */
	public final static String GetUserProtocol = "http://accounts.videoapp.example/getAgreement";

	/**
	 * ===========================================视频===========================================
	 */
	// 视频列表刷新,参数pagesize
	public final static String GetVideoListRefresh = "http://api.videoapp.example/webservice/video/list?pagesize=%d";
	// 视频列表
	public final static String getVideoList = "http://api.videoapp.example/webservice/spList";
	// 视频详情
	public final static String getVideo = "http://api.videoapp.example/webservice/showSp";
	// 视频评论
	public final static String showComment = "http://api.videoapp.example/webservice/showComment";
	// 添加评论
	public final static String addComment = "http://api.videoapp.example/webservice/addComment";
	/** 获取广告列表 */
	public final static String GetBannerList2 = "http://api.videoapp.example/webservice/ad";

	/**
	 * Points at a PNG image file rather than at a webservice path like most of its neighbours.
	 */
	public final static String Share2DBarcode="http://downloads.videoapp.example/app/download.png";



	/**
	 * ===========================================关注===========================================
	 */
	//我关注的会员
	public final static String getUserAttention = "http://api.videoapp.example/webservice/memGz";
	//关注与取消关注
	public final static String editUserAttention = "http://api.videoapp.example/webservice/memEditGz";

	/**
	 * ===========================================活动===========================================
	 */
	public final static String getActivityList = "http://events.videoapp.example/index.php/port/indexList";
	/**
	 * These event addresses share the index.php/port prefix with getActivityList, to which
	 * ActivityFragmentModel posts product_id, page and size.
	 */
	public final static String getMyActivityList = "http://events.videoapp.example/index.php/port/applyCount";
	public final static String getMyAddNum = "http://events.videoapp.example/index.php/port/addNum";
	public final static String getMyapplyList = "http://events.videoapp.example/index.php/port/applyList";
	public final static String getMyPraiseDel = "http://events.videoapp.example/index.php/port/praiseDel";
	public final static String getMyPraiseList = "http://events.videoapp.example/index.php/port/praiseList";
	/**
	 * ===========================================用户积分===========================================
	 */
	// 用户积分查看
	public final static String getUserPoints = "http://api.videoapp.example/webservice/memScore";

	/**
	 * ===========================================促销券===========================================
	 */

	public final static String GetCouponListData = "http://api.videoapp.example/webservice/cqCoupons";

	/**
	 * BuynowModel.getAPIUrl picks this address for term 1 and GetCouponListData for term 2, and
	 * posts the same signed json body to either one.
	 */
	public final static String GetMarkCouponListData = "http://api.videoapp.example/webservice/markCoupons";
	/**
	 * 获取所有商家
	 */
	public final static String GetBusinessAndCouponListByID = "queryBusinessInfo";
	/**
	 * 获取消费券信息
	 */
	public final static String getCouponData = "http://api.videoapp.example/webservice/loadingOrder";
	/**
	 * 获取购买消费券
	 */
	public final static String getHomeCoupon = "http://api.videoapp.example/webservice/tjwCoupons";

	/**
	 * Served from the same webservice base as the orders and orderDetail addresses.
	 */
	public final static String delOrders = "http://api.videoapp.example/webservice/delOrders";


	/**
	 * Unlike the addresses around it, this is a static page in the html folder, not a webservice
	 * call.
	 */
	public final static String showDrawbackHelp = "http://api.videoapp.example/html/refundHelp.html";

	//提交售后
	public final static String commitDrawbackRequest = "http://api.videoapp.example/webservice/addTuiCoupon";

	//申请售后页面
	public final static String requestDrawback = "http://api.videoapp.example/webservice/showTuiPage";

	//售后详情
	public final static String showDrawbackDetail = "http://api.videoapp.example/webservice/detailTuiPage";
	//显示订单详情
	public final static String getOrderDetails = "http://api.videoapp.example/webservice/orderDetail";

	public final static String updateVersion = "http://api.videoapp.example/webservice/updateVersion";

	/**
	 * Differs from editUserAvatar, which names an upload path on the accounts host instead of the
	 * webservice host.
	 */
	public final static String uploadImg = "http://api.videoapp.example/webservice/uploadImg";

	public final static String triggerRule = "http://api.videoapp.example/webservice/memActscore";


	/**
	 * html
	 */
	public final static String shareDownPager = "http://api.videoapp.example/html/downApp.html";
	/**
	 * Static HTML counterpart to GetUserProtocol, which is a service call on the accounts host.
	 */
	public final static String showUserProtocol = "http://api.videoapp.example/html/protocol.html";
	public final static String showHelp = "http://api.videoapp.example/html/help.html";

}
