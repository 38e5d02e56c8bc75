/*
 * Paged daily-video list response, merged page by page through addMore; its time and total fields
 * are plain data, and both counts come from the list size instead.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

public class EveryDayListData extends ContractBase implements ContractBaseIntface{

	public List<RunJYVideo> recdata;

	public void addMore(EveryDayListData data) {
		if (data == null || data.recdata == null) {
			return;
		}
		// An empty own list takes the incoming list object itself; otherwise only videos not
		// already contained are appended.
		if (recdata != null && recdata.size() != 0) {
			for (RunJYVideo video : data.recdata) {
				if (!recdata.contains(video))
					recdata.add(video);
			}
		} else {
			recdata = data.recdata;
		}
	}

	public long time;
	public int total;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public List<RunJYVideo> getrecdata() {
		return recdata;
	}

	@Override
	public void initRefreshData() {
		if (recdata != null) {
			recdata.clear();
		}
		initPageData();
	}

	@Override
	public int getTotalCount() {
		return recdata == null ? 0 : recdata.size();
	}

	@Override
	public int getCurrentSize() {
		return recdata == null ? 0 : recdata.size();
	}

	@Override
	public void clear() {
		if (recdata != null)
			recdata.clear();
	}
}
