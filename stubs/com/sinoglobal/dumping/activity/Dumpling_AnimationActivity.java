// Stand-in for the dumpling (money game) module's animation screen: shows one line saying so.
package com.sinoglobal.dumping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Dumpling_AnimationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Stand-in for the dumpling game's animation screen");
        setContentView(text);
    }
}
