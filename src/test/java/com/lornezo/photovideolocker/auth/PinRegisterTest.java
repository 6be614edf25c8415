package com.lornezo.photovideolocker.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lornezo.photovideolocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinRegisterTest {

    @Test
    public void launcherAsksForANewPin() {
        PinRegister activity = Robolectric.setupActivity(PinRegister.class);
        assertEquals("Create New 4 Digits PIN", ((TextView) activity.findViewById(R.id.tvCreatePin)).getText().toString());
    }
}
