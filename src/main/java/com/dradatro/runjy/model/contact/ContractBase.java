/*
 * Base of server responses: isSeccuss tests recode against STATUS_SUCCESS (1000), and
 * isUserSeccuss tests code against STATUS_USER_SUCCESS (1), both by unboxing the Integer
 * constants. Paging state is static, so every subclass and instance shares one page, pagesize and
 * isLoadMoreData.
 */
package com.dradatro.runjy.model.contact;

public class ContractBase{

	public final static Integer STATUS_SUCCESS = 1000;
	public final static Integer STATUS_REQUEST_LACK = 1002;
	public final static Integer STATUS_NOT_DATA = 1003;
	public final static Integer STATUS_NOT_NUMBER = 1004;
	public final static Integer STATUS_REQUEST_APPKEY_ERROR = 1005;
	public final static Integer STATUS_REQUEST_APPKEY_CLOSE = 1006;

	/**************************app-yzhc api ***************************************************/
	/**
	 * 1 原始数据
	1001 非对象格式数据
	1002 替换符不匹配参数加密错误
	1003 数据不存在
	1004 非法输入
	1005 非法请求：您的 appKey 错误
	1006 非法请求：限制返回当前 appKey 业务数据
	 */
	public final static Integer STATUS_USER_SUCCESS = 1;
	public final static Integer STATUS_USER_ERROR = 0;
	public final static Integer STATUS_USER_LOCK = 2;
	public final static Integer STATUS_USER_REQUEST_LACK = 9;
	public final static Integer STATUS_USER_MESSAGE_SEND_ERROR = 98;
	public final static Integer STATUS_USER_MESSAGE_SEND_MAX_ERROR = 99;
	public final static Integer STATUS_USER_NAME_NOT_EXISTS = 100;
	public final static Integer STATUS_USER_NAME_IS_EXISTS = 101;
	public final static Integer STATUS_USER_PSW_ERROR = 102;


	public final static Integer STATUS_USER_NOT_LOGIN_AUTH = 100;
	public final static Integer STATUS_USER_SERVER_ERROR = 203;

	public final static Integer STATUS_HAS_NEW_VERSION = 2000;
	public final static Integer STATUS_HAS_NO_NEW_VERSION = 2001;

	/**
	 * recode and code are separate status fields, read by isSeccuss and isUserSeccuss
	 * respectively.
	 */
	public int recode;
	public String recdesc;
	public int code;

	public static int pagesize;
	public static int page;
	/**
	 * Resets the shared paging to page 1 and five items, with more data allowed; the list models
	 * call it from initRefreshData.
	 */
	public static void initPageData(){
		isLoadMoreData = true;
		pagesize = 5;
		page = 1;
	}
	public int nextPage(){
		// Pre-increments the shared page, so the first call after initPageData returns 2, and
		// every caller advances the same counter.
		return ++page;
	}
	private static boolean isLoadMoreData = true;
	public static boolean isLoadMoreData() {
		return isLoadMoreData;
	}
	public static void setLoadMoreData(boolean isLoadMoreData) {
		ContractBase.isLoadMoreData = isLoadMoreData;
	}
	public boolean isSeccuss(){
		return recode == STATUS_SUCCESS ;
	}

	public boolean isUserSeccuss(){
		return code == STATUS_USER_SUCCESS ;
	}

	public int getRecode_success() {
		return recode;
	}

}
