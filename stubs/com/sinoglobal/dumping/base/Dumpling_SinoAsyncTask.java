// Stand-in for the dumpling (money game) module's Dumpling_SinoAsyncTask: runs before() off the main
// thread, then after(result) on it, or exception() when before() threw. The two flags (the module's
// loading-dialog settings) are taken and not acted on here.
package com.sinoglobal.dumping.base;

import android.content.Context;
import android.os.AsyncTask;

public abstract class Dumpling_SinoAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Exception error;

    public Dumpling_SinoAsyncTask(Context context, boolean showDialog, boolean cancelable) {
    }

    public abstract Result before(Params... params) throws Exception;

    public abstract void after(Result result);

    public abstract void exception();

    @Override
    protected final Result doInBackground(Params... params) {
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
