/*
 * A popup with year, month and day wheels that picks a date and returns it as a "yyyy-MM-dd"
 * string. The constructor inflates the layout, then initDate installs the adapters and places the
 * wheels on today. When any wheel stops scrolling, one shared listener reads the chosen year and
 * month, rebuilds the day wheel for that month's length and reformats the birthday field.
 * setBirthday places the wheels from an existing string, and submit passes the birthday field to
 * the hosting activity before closing.
 */
package com.dradatro.runjy.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.user.UserEditInfoActivity;
import com.dradatro.runjy.adapter.wheelview.NumericWheelAdapter;
import com.dradatro.runjy.view.widget.wheelview.OnWheelScrollListener;
import com.dradatro.runjy.view.widget.wheelview.WheelView;

import java.util.Calendar;

public class CalendarPopupWindow extends PopupWindow implements View.OnClickListener{
	// 年控件的起始年份
	private static final int MIN_YEAR = 1960;
	private Activity mActivity;
	private TextView mCansel;
	private TextView mSubmit;
	private ImageView mBlackBack;
	private WheelView mYear;
	private WheelView mMonth;
	private WheelView mDay;
	private Calendar calendar;
	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private int currentYear;
	/**
	 * The string submit hands back; it stays null until setBirthday or a finished scroll sets it.
	 */
	private String birthday;
	private RelativeLayout mRootView;

	public CalendarPopupWindow(Activity activity){
		super(activity);
		this.mActivity=activity;
		initView(mActivity);
		initDate();
	}
	
	private void initView(Activity activity){
		View view=LayoutInflater.from(activity).inflate(R.layout.activity_user_calendar, null);
		mYear=(WheelView) view.findViewById(R.id.year);
		mMonth=(WheelView) view.findViewById(R.id.month);
		mDay=(WheelView) view.findViewById(R.id.day);
		mCansel=(TextView) view.findViewById(R.id.tv_cansel);
		mSubmit=(TextView) view.findViewById(R.id.tv_Submit);
		mRootView=(RelativeLayout) view.findViewById(R.id.rootview);
		mBlackBack=(ImageView) view.findViewById(R.id.iv_black_back);
		mCansel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mBlackBack.setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background, together with setFocusable(true), lets the popup close on the
		// back key and on touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
	}
	
	private void initDate(){
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedYear = currentYear;
		// Calendar.MONTH is 0-based, so March comes back as 2 and is stored as 3.
		selectedMonth = currentMonth + 1;
		selectedDay = currentDay;
		// Adapters must be in place before setCurrentItem, because each item is an offset into
		// them: the year item is the year minus MIN_YEAR, and the month and day items are the
		// value minus one. So March 15 in year 2000 becomes items 40, 2 and 14.
		setYearAndMonth();
		setCountOfDays();
		mYear.setCurrentItem(selectedYear - MIN_YEAR);
		mMonth.setCurrentItem(selectedMonth - 1);
		mDay.setCurrentItem(selectedDay - 1);
		
		mYear.addScrollingListener(scrollListener);
		mMonth.addScrollingListener(scrollListener);
		mDay.addScrollingListener(scrollListener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_black_back:
			dismiss();
			break;
		case R.id.tv_cansel:
			dismiss();
			break;
		case R.id.tv_Submit:
			((UserEditInfoActivity)mActivity).setBirthday(birthday);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	// 设置日控件数据
	private void setCountOfDays() {
		// Day 1 is set before the first get, so a leftover day such as the 31st cannot push a
		// February date into March.
		calendar.set(Calendar.YEAR, selectedYear);
		calendar.set(Calendar.MONTH, selectedMonth - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Rolling back from day 1 wraps inside the month to its last day: February 2000 gives 29,
		// so the day wheel runs from 1 to 29.
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mActivity, 1,
				maxDate);
		mDay.setViewAdapter(dayAdapter);
		mDay.setCyclic(true);
	}

	// 设置年、月控件数据
	private void setYearAndMonth() {
		// The year wheel runs from MIN_YEAR to the year read in initDate, so a current year of Y
		// gives Y − 1959 entries.
		yearAdapter = new NumericWheelAdapter(mActivity, MIN_YEAR,
				currentYear);
		mYear.setViewAdapter(yearAdapter);
		mYear.setCyclic(true);
		monthAdapter = new NumericWheelAdapter(mActivity, 1, 12);
		mMonth.setViewAdapter(monthAdapter);
		mMonth.setCyclic(true);
	}
	
	private void setUserBirthday(){
    	// Turns wheel items back into values and pads month and day to two digits: items 30, 4 and
    	// 8 give "1990-05-09".
    	birthday = (mYear.getCurrentItem() + MIN_YEAR) + "-"+
    			((mMonth.getCurrentItem() + 1) < 10 ? "0" + (mMonth.getCurrentItem() + 1)
                        : (mMonth.getCurrentItem() + 1)) + "-"+
    			((mDay.getCurrentItem() + 1)< 10 ? "0"	+ (mDay.getCurrentItem() + 1)
                        : (mDay.getCurrentItem() + 1));
    }
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// selectedYear and selectedMonth must be updated before setCountOfDays, which reads
			// them to size the day wheel. Only after that is the birthday formatted from all three
			// wheels.
			setYearAndMonth();
			selectedYear = mYear.getCurrentItem() + MIN_YEAR;
			selectedMonth = mMonth.getCurrentItem() + 1;
			setCountOfDays();
			setUserBirthday();
		}
	};
	
	/**
	 * Takes "yyyy-MM-dd" and drops anything after the first two day characters, so "1990-05-09
	 * 00:00" selects 1990, May, 9. Needs at least three '-' parts and a non-empty month. null
	 * restores the selected year, month and day (from initDate: today) and takes them as the
	 * birthday that submit hands back.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
        if (birthday != null) {
            String[] date = birthday.split("-");
            if (date != null && date.length != 0) {
                String year = date[0];
                // Keeps only the second character after a leading zero, so "05" becomes "5" while
                // "11" is kept.
                if(date[1].substring(0, 1).equals("0")){
                	date[1]=date[1].substring(1, 2);
                }
                // The day part may carry trailing text. Only its first two characters count, minus
                // a leading zero: "09 00:00" gives "9", "21 00:00" gives "21", and a one-character
                // day is kept as it is.
                if(date[2].length()>=2){
                	if(date[2].substring(0, 1).equals("0")){
                    	date[2]=date[2].substring(1, 2);
                	}else{
                		date[2]=date[2].substring(0,2);
                	}
                }
                String month = date[1];
                String day = date[2];
                // The day wheel takes the birthday's month length before its day is set.
                selectedYear = Integer.parseInt(year);
                selectedMonth = Integer.parseInt(month);
                setCountOfDays();
                mYear.setCurrentItem(Integer.parseInt(year) - MIN_YEAR);
                mMonth.setCurrentItem(Integer.parseInt(month)-1);
                mDay.setCurrentItem(Integer.parseInt(day)-1);
            }
        }else {
			// selectedYear and selectedMonth follow the last finished scroll or the last non-null
			// call, but selectedDay still holds the day set in initDate.
			mYear.setCurrentItem(selectedYear - MIN_YEAR);
			mMonth.setCurrentItem(selectedMonth - 1);
			mDay.setCurrentItem(selectedDay - 1);
			setUserBirthday();
		}
    }

}
