// Stand-in for the wallet module's server calls. Wallet recharges are billing and can't be had here:
// getOrderState answers that the order is not paid (code "100", state "1"; state "3" would be paid).
package com.sinoglobal.wallet.api;

import android.content.Context;

import com.sinoglobal.wallet.entity.W_OrderStateEntiy;

public class RemoteImpl {

    private static final RemoteImpl instance = new RemoteImpl();

    public static RemoteImpl getInstance() {
        return instance;
    }

    public W_OrderStateEntiy getOrderState(Context context, String orderSn) {
        return new W_OrderStateEntiy("100", "订单未支付", "1");
    }
}
