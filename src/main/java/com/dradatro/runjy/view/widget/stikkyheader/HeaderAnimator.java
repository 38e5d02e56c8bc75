package com.dradatro.runjy.view.widget.stikkyheader;

import android.view.View;

/**
 * Moves or changes the header as the content under it scrolls. StikkyHeader sets it up with the
 * header and its sizes once the header height is known, and then hands it every scroll position.
 */
public abstract class HeaderAnimator {

    private View mHeader;
    private int mMinHeightHeader;
    private int mHeightHeader;
    private int mMaxTransaction;

    /**
     * @param scrolledY how far the content is scrolled, as a value of zero or below: -100 means
     *                  100 px scrolled up
     */
    public abstract void onScroll(int scrolledY);

    void setupAnimator(View header, int minHeightHeader, int heightHeader, int maxTransaction) {
        mHeader = header;
        mMinHeightHeader = minHeightHeader;
        mHeightHeader = heightHeader;
        mMaxTransaction = maxTransaction;
    }

    protected View getHeader() {
        return mHeader;
    }

    protected int getMinHeightHeader() {
        return mMinHeightHeader;
    }

    protected int getHeightHeader() {
        return mHeightHeader;
    }

    /**
     * The lowest translation the header may get, mMinHeightHeader - mHeightHeader (zero or
     * below): moved that far up, only mMinHeightHeader of it is left.
     */
    protected int getMaxTransaction() {
        return mMaxTransaction;
    }
}
