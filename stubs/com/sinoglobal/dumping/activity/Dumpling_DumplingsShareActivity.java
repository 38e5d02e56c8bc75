// Stand-in for the dumpling (money game) module's share screen shown after a paid dumpling: shows one
// line saying so.
package com.sinoglobal.dumping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Dumpling_DumplingsShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Stand-in for the dumpling game's share screen");
        setContentView(text);
    }
}
