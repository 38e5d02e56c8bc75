/*
 * Turns every connectivity broadcast into an EventBus event carrying the current network type, so
 * screens learn of changes by subscribing instead of registering their own receivers.
 */
package com.dradatro.runjy.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradatro.runjy.bean.NetConnectionChange;
import com.dradatro.runjy.util.NetworkUtils;

import de.greenrobot.event.EventBus;

/**
 * 网络连接变化时，把当前的网络类型（NetworkUtils.getNetworkType）作为NetConnectionChange发到EventBus
 */
public class NetworkConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().post(
				new NetConnectionChange(NetworkUtils.getNetworkType(context)));
	}
}
