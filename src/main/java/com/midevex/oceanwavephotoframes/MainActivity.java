package com.midevex.oceanwavephotoframes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The main screen: it holds FrameFragment, through a fragment tag in its layout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's fragment tag creates FrameFragment inside setContentView, so nothing else
        // is set up here.
        setContentView(R.layout.activity_main);
    }
}
