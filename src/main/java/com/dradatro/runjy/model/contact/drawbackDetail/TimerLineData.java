/*
 * Response of the refund detail page. recdata holds the amount, the review, payment and overall
 * statuses as integer codes, and the time of each step, which together make up a progress
 * timeline.
 */
package com.dradatro.runjy.model.contact.drawbackDetail;

import com.dradatro.runjy.model.contact.ContractBase;

/**
 * 退款详情（/webservice/detailTuiPage）的返回，退款进度时间线
 */
public class TimerLineData extends ContractBase {

	public TimeLineInfo recdata;

	public static class TimeLineInfo {
		// 退款金额
		public String tuiprice;
		// 预计到账时间说明
		public String tuidateMsg;
		// 审核状态 0 审核中 1 审核通过 2 审核失败
		public int tuishstatus;
		// 退款支付状态 0 未退款 1 已退款
		public int tuipaystatus;
		// 退款状态 4 退款完成
		public int tuistatus;
		// 申请时间
		public String tuitime;
		// 审核时间
		public String tuishtime;
		// 退款时间
		public String tuipaytime;
		// 审核失败原因
		public String remark;
	}
}
