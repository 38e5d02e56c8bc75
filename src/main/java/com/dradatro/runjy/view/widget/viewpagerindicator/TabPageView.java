/*
 * Builds one tab from the view_home_tab_view layout, a text view above a bottom line view. setData
 * fills the text, sizes it from a dimension and gives the line a selector background. Once linked
 * to a TabPageIndicator through setTabPageIndicator, onMeasure caps the tab width at that
 * indicator's mMaxTabWidth. mIndex is a public field assigned from outside and read back by
 * getIndex.
 */
package com.dradatro.runjy.view.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.util.DisplayUtils;

public class TabPageView extends RelativeLayout {
    /**
     * Never set in this class; whoever creates the tab must assign it for getIndex to mean
     * anything.
     */
    public int mIndex;

    private TextView tabTextView;
    private View tabLineView;

    public TabPageView(Context context) {
        super(context);
        init();
    }

    public TabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as the root makes the layout's views children, so findViewById
        // finds them right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_tab_view, this);
        tabTextView = (TextView) findViewById(R.id.tab_view_tab);
        tabTextView.setBackgroundResource(R.drawable.largest_line_shape);
        tabLineView = findViewById(R.id.tab_view_bottom_line);
    }

    public void setData(CharSequence text) {
        tabTextView.setText(text);
        // getDimension returns pixels, so px2sp converts back first, because setTextSize(float)
        // reads its value as sp.
        tabTextView.setTextSize(DisplayUtils.px2sp(getContext(), getResources().getDimension(R.dimen.px28_sp)));
        tabLineView.setBackgroundResource(R.drawable.subject_all_back_color_selector);
        this.setFocusable(true);
        this.setEnabled(true);
    }

    /**
     * While null, onMeasure applies no width cap.
     */
    private TabPageIndicator mTabPageIndicator;

    public void setTabPageIndicator(TabPageIndicator mTabPageIndicator) {
        this.mTabPageIndicator = mTabPageIndicator;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTabPageIndicator != null) {
            final int mMaxTabWidth = mTabPageIndicator.mMaxTabWidth;
            // when the measure width is greater then value of mMaxTabWidth, we should use the mMaxTabWidth
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                // Measures again with an EXACTLY spec at the cap and the original height spec; a
                // measured width of 300 with mMaxTabWidth 200 is remeasured at exactly 200. A cap
                // of 0 or less disables this.
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }
        }

    }

    public int getIndex() {
        return mIndex;
    }
}
