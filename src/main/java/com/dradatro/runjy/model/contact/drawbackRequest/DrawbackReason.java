/*
 * One refund reason option, pairing the key that is submitted with its display text.
 */
package com.dradatro.runjy.model.contact.drawbackRequest;

/**
 * 退款原因：key 提交给服务端（tuiyy），val 为显示的文字
 */
public class DrawbackReason {

	public String key;

	public String val;
}
