/*
 * Lazily creates one process-wide manager that holds a single Dialog reference and closes that
 * dialog on request.
 */
package com.dradatro.runjy.view.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Keeps the one progress dialog the screens share, so that a request's result or error handler
 * can close it without holding it itself.
 */
public class DialogManager {

    private static DialogManager instance;

    private Dialog mDialog;

    private DialogManager() {
    }

    /**
     * The shared manager; the context names the screen asking and is not kept.
     */
    public static synchronized DialogManager getInstance(Context context) {
        // getInstance is synchronized so that two threads cannot both see null and create two
        // managers.
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Closes the shared dialog if one is showing.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The reference is dropped even if the dialog was not showing, so a second call does
        // nothing.
        mDialog = null;
    }
}
