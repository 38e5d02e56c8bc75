package com.dradatro.runjy.model.contact;

/**
 * 
 * 底部按钮 基数
 * 
 */
public class BtnList {

	/**
	 * 
	 * 0, "我的问题", 1, "研究报告", 2, "联系客服",
	 */
	public int butkey;
	/**
	 * Display label paired with butkey.
	 */
	public String butval;

}
