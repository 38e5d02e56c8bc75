/*
 * Response to a refund submission; recdata holds the new refund number, read directly through
 * public fields.
 */
package com.dradatro.runjy.model.contact.drawbackDetail;

import com.dradatro.runjy.model.contact.ContractBase;

/**
 * 提交退款申请（/webservice/addTuiCoupon）的返回，recdata.tuiid 为退款编号
 */
public class DrawbackSuccessData extends ContractBase {

	public DrawbackSuccess recdata;

	public static class DrawbackSuccess {
		// 退款编号
		public int tuiid;
	}
}
