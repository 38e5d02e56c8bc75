/*
 * Adds the returned user and a session id to the common response fields.
 */
package com.dradatro.runjy.model.contact;

/**
 * 用户中心登录、验证码登录、注册、修改资料的返回；code 为结果码，result 为用户信息
 */
public class UserProfile extends ContractBase {

	public UserInfo result;

	public String session_id;
}
