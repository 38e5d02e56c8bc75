// Stand-in for the wallet module's home screen ("我的钱包"): shows one line saying so.
package com.sinoglobal.wallet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class W_HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Stand-in for the wallet's home screen");
        setContentView(text);
    }
}
