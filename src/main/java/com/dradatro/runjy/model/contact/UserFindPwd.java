package com.dradatro.runjy.model.contact;

/**
 * 找回密码
 *
 */
public class UserFindPwd extends ContractBase {
}
