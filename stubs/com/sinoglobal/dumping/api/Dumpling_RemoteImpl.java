// Stand-in for the dumpling (money game) module's server calls. Its payments are billing and can't be
// had here: DumplingPaySuccess, which confirms a paid dumpling order, answers that the order is not paid.
package com.sinoglobal.dumping.api;

import com.sinoglobal.dumping.bean.Dumpling_DumplingPaySuccessVo;

public class Dumpling_RemoteImpl {

    private static final Dumpling_RemoteImpl instance = new Dumpling_RemoteImpl();

    public static Dumpling_RemoteImpl getInstance() {
        return instance;
    }

    public Dumpling_DumplingPaySuccessVo DumplingPaySuccess(String orderId) {
        return new Dumpling_DumplingPaySuccessVo(0, "订单未支付", null);
    }
}
