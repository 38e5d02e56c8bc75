// Stand-in for the wallet module's recharge details screen (started by WXPayEntryActivity with the
// extras isRecharge, Money, Source, payStyle, WeChat): shows one line saying so.
package com.sinoglobal.wallet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class W_RechargeDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Stand-in for the wallet's recharge details screen");
        setContentView(text);
    }
}
