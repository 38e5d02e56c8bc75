// Stand-in for the dumpling (money game) module's pay order bean; DumplingPayListVo is the WeChat pay
// order it sends to WXPayEntryActivity.WechatReciver (extra "WeChat").
package com.sinoglobal.dumping.bean;

import java.io.Serializable;

public class Dumpling_DumplingPayVo {

    public static class DumplingPayListVo implements Serializable {
    }
}
