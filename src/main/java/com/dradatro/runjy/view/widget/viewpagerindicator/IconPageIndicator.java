/*
 * Keeps one ImageView per adapter icon in an inner LinearLayout and marks the current one
 * selected. setViewPager registers this indicator with the pager and builds the icons. After that,
 * the pager's onPageSelected moves the selection. All three pager callbacks are passed on to the
 * listener given to setOnPageChangeListener. notifyDataSetChanged needs a pager to be set already,
 * since it reads the pager's adapter and current item.
 */
package com.dradatro.runjy.view.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.util.DisplayUtils;

/**
 * Row of icons, one per icon of the pager's IconPagerAdapter, centred; the icon of the current
 * page is selected. A looping adapter (more pages than icons) maps page p onto icon p % icons.
 * Attributes: iconMargin is the gap between two icons, iconMarginLeft the space before the first.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

    private static final int DEFAULT_ICON_MARGIN_DP = 4;

    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    /**
     * Receives every pager callback after this indicator has handled it; it may stay null.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mIconMargin;
    private int mIconMarginLeft;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The icon row is stretched to the full scroll width so that its centre gravity can centre
        // the icons.
        setFillViewport(true);

        int defaultMargin = DisplayUtils.dpToPx(context, DEFAULT_ICON_MARGIN_DP);
        // Values come from the layout first, then from the vpiIconPageIndicatorStyle theme
        // attribute; the gap falls back to 4 dp and the left margin to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPageIndicator,
                R.attr.vpiIconPageIndicatorStyle, 0);
        mIconMargin = a.getDimensionPixelSize(R.styleable.IconPageIndicator_iconMargin, defaultMargin);
        mIconMarginLeft = a.getDimensionPixelSize(R.styleable.IconPageIndicator_iconMarginLeft, 0);
        a.recycle();

        mIconsLayout = new LinearLayout(context);
        mIconsLayout.setGravity(Gravity.CENTER);
        addView(mIconsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The icons are updated before the outer listener hears of the page.
        selectIcon(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The pager gets a new adapter and is handed in again, so the icons are always rebuilt;
        // removing first keeps this indicator listening only once.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The icons are built first, so the selection for initialPosition lands on them.
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        // An adapter that is not an IconPagerAdapter fails this cast; a null adapter gives no
        // icons.
        IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
        int count = iconAdapter == null ? 0 : iconAdapter.getIconCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(iconAdapter.getIconResId(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first icon gets mIconMarginLeft; every later icon is spaced by mIconMargin.
            params.leftMargin = i == 0 ? mIconMarginLeft : mIconMargin;
            mIconsLayout.addView(view, params);
        }
        selectIcon(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Selects here as well, so the icons match even without a pager, or when the pager reports
        // no change.
        selectIcon(item);
    }

    private void selectIcon(int item) {
        int iconCount = mIconsLayout.getChildCount();
        if (iconCount == 0) {
            return;
        }
        // With 3 icons, page 7 selects icon 1.
        int selected = item % iconCount;
        for (int i = 0; i < iconCount; i++) {
            mIconsLayout.getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
