/*
 * Pages a fixed list of ready-made views, one per subject, with each page's title taken from the
 * subject at the same index. getView ignores the recycled view and returns the prebuilt one, so
 * viewList and subjectList need matching order and length for titles and items to line up.
 */
package com.dradatro.runjy.adapter.main;

import android.view.View;
import android.view.ViewGroup;

import com.dradatro.runjy.adapter.imageadapter.RecyclingPagerAdapter;
import com.dradatro.runjy.model.contact.Subject;
import com.dradatro.runjy.view.widget.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class SubjectViewPagerAdapter extends RecyclingPagerAdapter implements
		IconPagerAdapter {
	private List<View> viewList;
	private List<Subject> subjectList;

	public SubjectViewPagerAdapter(List<View> viewList, List<Subject> subjectList) {
		this.viewList = viewList;
		this.subjectList = subjectList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// Returns the same view object for a position every time.
		return viewList.get(position);
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
    public CharSequence getPageTitle(int position) {
        return subjectList.get(position).video_subject_name;
    }

	public Subject getItem(int position) {
		return subjectList.get(position);
	}

	@Override
	public int getIconCount() {
		return viewList == null ? 0 : viewList.size();
	}

}
