package com.dradatro.runjy.view.widget.stikkyheader;

/**
 * Moves or changes the header as the content under it scrolls. StikkyHeader hands it every scroll
 * position.
 */
public abstract class HeaderAnimator {

    /**
     * @param scrolledY how far the content is scrolled, as a value of zero or below: -100 means
     *                  100 px scrolled up
     */
    public abstract void onScroll(int scrolledY);
}
