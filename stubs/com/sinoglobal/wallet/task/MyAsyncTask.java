// Stand-in for the wallet module's MyAsyncTask: runs before() off the main thread, then after(result) on
// it, or exception() when before() threw. The two flags (the module's loading-dialog settings) are taken
// and not acted on here.
package com.sinoglobal.wallet.task;

import android.content.Context;
import android.os.AsyncTask;

public abstract class MyAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    private Exception error;

    public MyAsyncTask(boolean showDialog, Context context, boolean cancelable) {
    }

    public abstract Result before(Void... params) throws Exception;

    public abstract void after(Result result);

    public abstract void exception();

    @Override
    protected final Result doInBackground(Void... params) {
        try {
            return before(params);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (error != null) {
            exception();
        } else {
            after(result);
        }
    }
}
