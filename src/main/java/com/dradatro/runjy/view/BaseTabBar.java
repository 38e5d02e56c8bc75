/*
 * A five-tab bottom bar. It inflates view_tab_bar into itself, listens for clicks on each tab's
 * container, and turns a click into setCurrentItem with that tab's index. setCurrentItem ignores a
 * reselection of the current tab, records the new index, repaints the new and previous tab through
 * changeTV, then notifies the registered TabSelectChangeListener. tabSelectIndex and
 * lastSelectIndex hold the current and previous selection and both start at 0, so tab 0 counts as
 * selected before any call.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;

public class BaseTabBar extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private ImageView iv_tab_0, iv_tab_1, iv_tab_2, iv_tab_3, iv_tab_4;
	private LinearLayout ll_tab_0, ll_tab_1, ll_tab_2, ll_tab_3, ll_tab_4;
	private TextView tv_tab_0, tv_tab_1, tv_tab_2, tv_tab_3, tv_tab_4;
	private TabSelectChangeListener tabListener;
	/**
	 * Index of the selected tab, 0 to 4. It starts at 0, so setCurrentItem(0) before any other
	 * selection returns early, with no repaint and no listener call.
	 */
	private int tabSelectIndex = 0;
	private boolean isAnimation = false;
	/**
	 * Stays null until the first setCurrentItem call; setCurrentItem uses the null as its signal
	 * that screen positions have not yet been captured.
	 */
	private int[] tab0Location = null;
	private int[] tab1Location = null;
	private int[] tab2Location = null;
	private int animTime = 0;

	/**
	 * Previous selection. changeTV reads it to un-highlight the old tab, and setCurrentItem
	 * updates it only after the repaint.
	 */
	private int lastSelectIndex = 0;

	public BaseTabBar(Context context) {
		super(context);
		initView(context);
	}

	public BaseTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_tab_bar, this);

		// The platform's medium animation duration in milliseconds, read once when the view is
		// built.
		animTime = mContext.getResources().getInteger(
				android.R.integer.config_mediumAnimTime);

		iv_tab_0 = (ImageView) findViewById(R.id.iv_tab_0);
		iv_tab_1 = (ImageView) findViewById(R.id.iv_tab_1);
		iv_tab_2 = (ImageView) findViewById(R.id.iv_tab_2);
		iv_tab_3 = (ImageView) findViewById(R.id.iv_tab_3);
		iv_tab_4 = (ImageView) findViewById(R.id.iv_tab_4);

		tv_tab_0 = (TextView) findViewById(R.id.tv_tab_0);
		tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
		tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
		tv_tab_3 = (TextView) findViewById(R.id.tv_tab_3);
		tv_tab_4 = (TextView) findViewById(R.id.tv_tab_4);

		ll_tab_0 = (LinearLayout) findViewById(R.id.ll_tab_0);
		ll_tab_1 = (LinearLayout) findViewById(R.id.ll_tab_1);
		ll_tab_2 = (LinearLayout) findViewById(R.id.ll_tab_2);
		ll_tab_3 = (LinearLayout) findViewById(R.id.ll_tab_3);
		ll_tab_4 = (LinearLayout) findViewById(R.id.ll_tab_4);

		// All five containers share this view as their listener, and onClick tells them apart by
		// view id.
		ll_tab_0.setOnClickListener(this);
		ll_tab_1.setOnClickListener(this);
		ll_tab_2.setOnClickListener(this);
		ll_tab_3.setOnClickListener(this);
		ll_tab_4.setOnClickListener(this);
	}


	public void setTabTitle(int[] tabTitleID) {

	}

	/**
	 * 更改当前Tab位置
	 * 
	 * @param index
	 */
	public void setCurrentItem(int index) {
		// The one-argument form always notifies the listener.
		setCurrentItem(index, true);
	}

	/**
	 * 更改当前Tab位置
	 * 
	 * @param index
	 * @param isListener
	 *            是否激活监听事件
	 */
	public void setCurrentItem(int index, boolean isListener) {
		// Screen positions are captured only on the first call and never refreshed.
		// getLocationOnScreen reports real positions only after layout. tab2Location is recorded
		// only when iv_tab_2 is not GONE, and stays 0, 0 otherwise.
		if (tab0Location == null) {
			tab0Location = new int[2];
			tab1Location = new int[2];
			tab2Location = new int[2];
			iv_tab_0.getLocationOnScreen(tab0Location);
			iv_tab_1.getLocationOnScreen(tab1Location);
			if (iv_tab_2.getVisibility() != View.GONE) {
				iv_tab_2.getLocationOnScreen(tab2Location);
			}
		}
		// An index outside 0 to 4 matches no case, so selection is unchanged and the listener is
		// called with the current tabSelectIndex.
		switch (index) {
		case 0:
			// Reselecting the current tab, or any call while isAnimation is true, returns here
			// before the listener is reached.
			if (!isAnimation && tabSelectIndex != 0) {
				if (lastSelectIndex == 1) {
					int xIndex = tab0Location[0] - tab1Location[0];
				} else if (lastSelectIndex == 2) {
					int xIndex = tab0Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 3) {
					int xIndex = tab0Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 4) {
					int xIndex = tab0Location[0] - tab2Location[0];
				}
				// tabSelectIndex is set before changeTV, but lastSelectIndex still holds the old
				// tab. For example, going from tab 2 to tab 0 paints tab 0 as selected, paints tab
				// 2 as default, and only then sets lastSelectIndex to 0.
				tabSelectIndex = 0;
				changeTV(0);
			} else {
				return;
			}
			break;
		case 1:
			if (!isAnimation && tabSelectIndex != 1) {
				if (lastSelectIndex == 0) {
					int xIndex = tab1Location[0] - tab0Location[0];
				} else if (lastSelectIndex == 2) {
					int xIndex = tab1Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 3) {
					int xIndex = tab0Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 4) {
					int xIndex = tab0Location[0] - tab2Location[0];
				}
				tabSelectIndex = 1;
				changeTV(1);
			} else {
				return;
			}
			break;
		case 2:
			if (!isAnimation && tabSelectIndex != 2) {
				if (lastSelectIndex == 0) {
					int xIndex = tab2Location[0] - tab0Location[0];
				} else if (lastSelectIndex == 1) {
					int xIndex = tab2Location[0] - tab1Location[0];
				} else if (lastSelectIndex == 3) {
					int xIndex = tab0Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 4) {
					int xIndex = tab0Location[0] - tab2Location[0];
				}
				tabSelectIndex = 2;
				changeTV(2);
			} else {
				return;
			}
			break;
		case 3:
			if (!isAnimation && tabSelectIndex != 3) {
				if (lastSelectIndex == 0) {
					int xIndex = tab2Location[0] - tab0Location[0];
				} else if (lastSelectIndex == 1) {
					int xIndex = tab2Location[0] - tab1Location[0];
				} else if (lastSelectIndex == 2) {
					int xIndex = tab0Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 4) {
					int xIndex = tab0Location[0] - tab2Location[0];
				}
				tabSelectIndex = 3;
				changeTV(3);
			} else {
				return;
			}
			break;
		case 4:
			if (!isAnimation && tabSelectIndex != 4) {
				if (lastSelectIndex == 0) {
					int xIndex = tab2Location[0] - tab0Location[0];
				} else if (lastSelectIndex == 1) {
					int xIndex = tab2Location[0] - tab1Location[0];
				} else if (lastSelectIndex == 2) {
					int xIndex = tab0Location[0] - tab2Location[0];
				} else if (lastSelectIndex == 3) {
					int xIndex = tab0Location[0] - tab2Location[0];
				}
				tabSelectIndex = 4;
				changeTV(4);
			} else {
				return;
			}
			break;
		}
		// This has to run after changeTV. Updating it earlier would make changeTV un-highlight the
		// new tab instead of the old one.
		lastSelectIndex = tabSelectIndex;
		if (isListener)
			try {
				if (null != tabListener) {
					tabListener.onTabChange(tabSelectIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	private void changeTV(int index) {
		changeTV(index, true);
		// The second call clears the previous tab, so only one tab looks selected at a time.
		changeTV(lastSelectIndex, false);
	}

	/**
	 * When selected is true, the selected drawable and dark text color are applied. When false, the
	 * default drawable and grey text color are applied.
	 */
	private void changeTV(int position, boolean selected) {
		TextView tv = null;
		ImageView iv = null;
		Drawable db = null;
		Drawable db2 = null;
		// Only positions 0 to 4 are mapped. setCurrentItem only passes those, because
		// lastSelectIndex only ever takes an index that matched one of its cases.
		switch (position) {
		case 0:
			tv = tv_tab_0;
			iv = iv_tab_0;
			db = getResources().getDrawable(R.drawable.nav_home_btn_selected);
			db2 = getResources().getDrawable(R.drawable.nav_home_btn_default);
			break;
		case 1:
			tv = tv_tab_1;
			iv = iv_tab_1;
			db = getResources().getDrawable(R.drawable.nav_btn_limit_selected);
			db2 = getResources().getDrawable(R.drawable.nav_btn_limit_default);
			break;
		case 2:
			tv = tv_tab_2;
			iv = iv_tab_2;
			db = getResources().getDrawable(R.drawable.nav_btn_free_selected);
			db2 = getResources().getDrawable(R.drawable.nav_btn_free_default);
			break;
		case 3:
			tv = tv_tab_3;
			iv = iv_tab_3;
			db = getResources().getDrawable(
					R.drawable.nav_btn_activity_selected);
			db2 = getResources().getDrawable(R.drawable.nav_btn_activity_default);
			break;
		case 4:
			tv = tv_tab_4;
			iv = iv_tab_4;
			db = getResources().getDrawable(
					R.drawable.nav_richscan_btn_selected);
			db2 = getResources().getDrawable(R.drawable.nav_richscan_btn_default);
			break;
		}
		if (selected) {
			tv.setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
			iv.setImageDrawable(db);
		} else {
			tv.setTextColor(getResources().getColor(R.color.runjy_text_156_156_156));
			iv.setImageDrawable(db2);
		}
	}


	@Override
	public void onClick(View v) {
		// Maps each container id to its tab index. Clicks go through the one-argument
		// setCurrentItem, so they always notify the listener.
		switch (v.getId()) {
		case R.id.ll_tab_0:
			setCurrentItem(0);
			break;

		case R.id.ll_tab_1:
			setCurrentItem(1);
			break;

		case R.id.ll_tab_2:
			setCurrentItem(2);
			break;

		case R.id.ll_tab_3:
			setCurrentItem(3);
			break;

		case R.id.ll_tab_4:
			setCurrentItem(4);
			break;
		}
	}

	public void setTabListener(TabSelectChangeListener tabListener) {
		// Holds a single listener, and a new one replaces the old. Null is allowed, since
		// setCurrentItem checks for it before calling.
		this.tabListener = tabListener;
	}

	/**
	 * onTabChange receives tabSelectIndex after setCurrentItem has updated it and repainted the
	 * tabs.
	 */
	public interface TabSelectChangeListener {
		/**
		 * tab切换时触发事件
		 */
		public void onTabChange(int position);
	}

}
