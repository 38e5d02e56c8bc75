/*
 * Callback through which a list adapter reports a clicked view, its checked state and the row
 * position.
 */
package com.dradatro.runjy.inter;

import android.view.View;

public interface OnAdapterCallBack {
	void onAdapterClick(View view, boolean isChecked, int position);
}
