/*
 * A tab cell that inflates its own layout in every constructor, shows a subject's name and limits
 * its own width to the owning indicator's mMaxTabWidth. mIndex and mCount are public fields set
 * from outside. They must be assigned before setData so that the last tab hides tv_common_line_bg.
 */
package com.dradatro.runjy.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.model.contact.Subject;

public class HomeTabView extends RelativeLayout {
    private HomeTabPageIndicator mTabPageIndicator;
    public int mIndex;
    public int mCount;
    private TextView tabTextView;
    private View tabLineView;
    private TextView tv_common_line_bg;

    public HomeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public HomeTabView(Context context) {
        super(context);
        init();
    }
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_tab_view, this);
        tabTextView=(TextView) findViewById(R.id.tab_view_tab);
        tabLineView=findViewById(R.id.tab_view_bottom_line);
        tv_common_line_bg=(TextView) findViewById(R.id.tv_common_line_bg);
    }
    public void setData(Subject subject){
    	// Example: with mCount 4, only mIndex 3 hides the line. Nothing here makes the line
    	// visible again, so a reused cell stays hidden.
    	if(mIndex==(mCount-1)){
    		tv_common_line_bg.setVisibility(View.GONE);
    	}
    	tabTextView.setText(subject.video_subject_name);
    	// Ids 1 and 2 get the same selector, and any other id leaves the line's background
    	// unchanged.
    	switch (subject.video_subject_id) {
		case 1:
			tabLineView.setBackgroundResource(R.drawable.subject_all_back_color_selector);
			break;
		case 2:
			tabLineView.setBackgroundResource(R.drawable.subject_all_back_color_selector);
			break;
		}
    	setFocusable(true);
    }
    public void setTabPageIndicator(HomeTabPageIndicator tabPageIndicator){
    	mTabPageIndicator=tabPageIndicator;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The cell is measured normally first. If the indicator's maximum is positive and smaller
    	// than the result, it is measured again at exactly that width: a maximum of 200 with a
    	// measured 260 gives 200. Without an indicator, or with a maximum of 0, there is no limit.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if(mTabPageIndicator!=null){
    		 final int mMaxTabWidth=mTabPageIndicator.mMaxTabWidth;
    		 if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                 super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
                         heightMeasureSpec);
             }
    	}
    }

	public int getIndex() {
		return mIndex;
	}
}
