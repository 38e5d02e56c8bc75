/*
 * Only passes the layout-inflation constructor on to MyGridView, which does all the measuring and
 * drawing.
 */
package com.dradatro.runjy.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dradatro.runjy.view.MyGridView;

/**
 * GridView that is as tall as all its rows (see MyGridView), under the name the comment screen uses.
 */
public class NoScrollGridview extends MyGridView {

    public NoScrollGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
