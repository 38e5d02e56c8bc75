/*
 * Accumulates pages of MyActivi entries in list, along with pageCount, image and link URLs and a
 * message from the response. addMore merges new pages, initRefreshData and clear empty list, and
 * both count methods return its current size.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class MyPraiseAndApplyListData extends ContractBase implements ContractBaseIntface{

	public List<MyActivi> list;
	public int pageCount;
	public String img_url;
	public String active_url;
	public String message;

	/**
	 * A null or empty list adopts the incoming list by reference. Otherwise each entry is appended
	 * unless contains finds it; MyActivi does not override equals, so only the very same instance
	 * matches and entries from a separately parsed page are always appended.
	 */
	public void addMore(MyPraiseAndApplyListData data) {
		if (data != null && data.list != null) {
			if (list == null || list.size() == 0) {
				list = data.list;
			} else {
				for (MyActivi curr : data.list) {
					if (!list.contains(curr)) {
						list.add(curr);
					}
				}
			}
		}
	}

	/**
	 * As a non-static inner class, each MyActivi holds a reference to its enclosing list object.
	 */
	public class MyActivi {
		public int apply_status;
		public int active_status;
		public int praise_id;
		public int id;
		public String name;
		public int type;
		public int status;
		public String list_url;
		public int end_time;
		public String share_content;
		public String share_url;
		@Override
		public String toString() {
			return "MyActivi [apply_status=" + apply_status
					+ ", active_status=" + active_status + ", praise_id="
					+ praise_id + ", id=" + id + ", name=" + name + ", type="
					+ type + ", status=" + status + ", list_url=" + list_url
					+ ", end_time=" + end_time + ", share_content="
					+ share_content + ", share_url=" + share_url + "]";
		}
	}

	public List<MyActivi> getlist() {
		return list;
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
		if (list != null) {
			list.clear();
		}
	}

}
