package com.lornezo.photovideolocker.acts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornezo.photovideolocker.R;

/**
 * What the app does and how a forgotten PIN is recovered.
 */
public class Info extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
