/*
 * Base for the player's popup helpers: subclasses fill and show the PopupWindow in
 * popupWindonViewSetting, and dismiss closes it.
 */
package com.dradatro.runjy.view.play.setting;

import android.widget.PopupWindow;

/**
 * Holds the popup the player opens over the video; the owner says how it is filled and shown.
 */
public abstract class VideoPlayPupWindowSetting {

    private PopupWindow popupWindow;

    public VideoPlayPupWindowSetting(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * 设置并显示弹出窗口
     */
    public abstract void popupWindonViewSetting();

    /**
     * Closes the popup if it is showing.
     */
    public void dismiss() {
        // If the popup is null or not showing, dismiss does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
