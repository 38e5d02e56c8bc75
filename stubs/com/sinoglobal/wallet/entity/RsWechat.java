// Stand-in for the wallet module's WeChat recharge order, sent to WXPayEntryActivity.WechatReciver
// (extra "WeChat") and passed on to W_RechargeDetailsActivity.
package com.sinoglobal.wallet.entity;

import java.io.Serializable;

public class RsWechat implements Serializable {

    private String trade_sn;

    public String getTrade_sn() {
        return trade_sn;
    }
}
