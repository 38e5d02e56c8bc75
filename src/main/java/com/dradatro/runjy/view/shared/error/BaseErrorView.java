/*
 * Base for views that stand in for a screen's content while it loads or fails. The caller picks a
 * state through setErrorType and subclasses draw it; the ErrorListener is how a subclass asks the
 * screen to load again. The empty-data text and image ids change what the no-data states show.
 */
package com.dradatro.runjy.view.shared.error;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that shows one of the ErrorType states in place of a screen's content. Subclasses
 * draw the states; the listener is told when the user asks to load again.
 */
public abstract class BaseErrorView extends FrameLayout {

    public enum ErrorType {
        Loading, NoData, Error, NetworkNotAvailable, NotFound
    }

    public interface ErrorListener {
        /**
         * 点击错误视图重新加载
         */
        void OnErrorRefresh();
    }

    /**
     * Null until a subclass assigns it.
     */
    protected ErrorType errorType;

    /**
     * May stay null, because setting a listener is optional.
     */
    protected ErrorListener errorlistener;

    /** Text shown for NoData/NotFound instead of the default one; 0 keeps the default. */
    protected int emptyDataResId;

    /** Image shown for NoData instead of the default one; 0 keeps the default. */
    protected int emptyDataImageResId;

    /**
     * The three constructors cover creation in code, from a layout, and from a layout with a
     * style.
     */
    public BaseErrorView(Context context) {
        super(context);
    }

    public BaseErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setErrorListener(ErrorListener errorlistener) {
        this.errorlistener = errorlistener;
    }

    public void setEmptyDataResId(int emptyDataResId) {
        this.emptyDataResId = emptyDataResId;
    }

    public void setEmptyDataImageResId(int emptyDataImageResId) {
        this.emptyDataImageResId = emptyDataImageResId;
    }

    /**
     * 设置错误类型并刷新显示
     */
    public abstract void setErrorType(ErrorType errorType);

    /**
     * Same as setErrorType(ErrorType); isFromOrder selects the order screens' empty message.
     */
    public abstract void setErrorType(ErrorType errorType, boolean isFromOrder);
}
