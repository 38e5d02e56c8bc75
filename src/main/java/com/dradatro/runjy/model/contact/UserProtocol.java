/*
 * Response that holds the title and body text of the user agreement; the JSON parser fills it, and
 * it has no setters.
 */
package com.dradatro.runjy.model.contact;

/**
 * 用户协议（/getAgreement）
 */
public class UserProtocol extends ContractBase {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
