/*
 * Page tracking contract: init once per app, then pair onResume and onPause for every activity.
 */
package com.dradatro.runjy.statistical;

import android.app.Activity;
import android.app.Application;

/**
 * 统计接口：应用启动时 init，页面 onResume / onPause 时记录页面的进入和离开
 */
public interface Statistical {

	void init(Application application);

	void onResume(Activity activity);

	void onPause(Activity activity);
}
