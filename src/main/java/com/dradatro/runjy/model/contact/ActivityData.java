/*
 * Paged activity-list response whose list grows across pages through addMore; initRefreshData
 * empties it and resets the page counters shared through ContractBase. Both count methods report
 * the list size.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class ActivityData extends ContractBase implements ContractBaseIntface{

	public String img_url;
	public String active_url;
	public int pageCount;
	public List<ActivityBase> list;

	public void addMore(ActivityData data) {
		if (data == null || data.list == null) {
			return;
		}
		// An empty or missing own list takes the incoming list object itself. Otherwise only items
		// not already present are appended, and since ActivityBase keeps Object.equals, present
		// means the same instance.
		if (list != null && list.size() != 0) {
			for (ActivityBase item : data.list) {
				if (!list.contains(item))
					list.add(item);
			}
		} else {
			list = data.list;
		}
	}

	@Override
	public void initRefreshData() {
		if (list != null) {
			list.clear();
		}
		initPageData();
	}

	@Override
	public int getTotalCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getCurrentSize() {

		return list == null ? 0 : list.size();
	}

	@Override
	public void clear() {
		if (list != null)
			list.clear();
	}

	/**
	 * Inner class, so each instance is tied to an enclosing ActivityData.
	 */
	public class ActivityBase {
		/**
		 * 活动ID
		 */
		public int id;
		/**
		 * 活动名称
		 */
		public String name;
		/**
		 * 列表封面
		 */
		public String list_url;
		/**
		 * 分享封面
		 */
		public String share;
		/**
		 * 开始时间
		 */
		public String start_time;
		/**
		 * 结束时间
		 */
		public String end_time;
		/**
		 * 活动推广参数
		 */
		public String share_url;
		/**
		 * 分享内容
		 */
		public String share_content;
		/**
		 * 参与人数
		 */
		public String participate;
		/**
		 * 浏览次数
		 */
		public String browse;
		/**
		 * 0跑遍山西
		 * 1晒出我的跑遍山西
		 * 2详情 外部链接  不添加banner状态值
		 * 3详情 外部链接   //不添加banner
		 */
		public int type;
		/**
		 * 0 等待开始; 1正在进行; 2已经结束;
		 */
		public int status;
	}
}
