/*
 * Tests the PIN change screen, reached the way a user reaches it. Old PIN 1111 is stored first,
 * the menu is opened and the first settings row is clicked, and the intent that click starts is
 * used to build ChangePIN. Each test then types PINs and checks the prompt, the latest toast and
 * the stored "pass" value, so the tests rely on the prompt moving from old PIN to new PIN to
 * confirmation in that order.
 */
package com.lornezo.photovideolocker.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.lornezo.photovideolocker.Keys;
import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.acts.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePINTest {

    /**
     * The same preferences file and "pass" key the app reads, so the test can both seed the old
     * PIN and check the saved one.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("ab_pvl", 0);

    private ChangePIN fromSettings() {
        pref.edit().putString("pass", "1111").commit();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        shadowOf((ListView) menu.findViewById(R.id.lvSettings)).performItemClick(0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Fails here, before building the activity, if row 0 of the settings list stops leading to
        // ChangePIN.
        assertEquals(ChangePIN.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePIN.class, next).setup().get();
    }

    private static String prompt(ChangePIN activity) {
        return ((TextView) activity.findViewById(R.id.tvCreatePin)).getText().toString();
    }

    @Test
    public void newPinIsSaved() {
        ChangePIN activity = fromSettings();
        assertEquals("Enter old PIN", prompt(activity));
        Keys.enter(activity, "1111");
        Keys.enter(activity, "2222");
        assertEquals("Confirm New PIN", prompt(activity));
        // The second 2222 is the confirmation; only after it matches is "pass" rewritten and the
        // screen finished.
        Keys.enter(activity, "2222");
        assertEquals("2222", pref.getString("pass", ""));
        assertEquals("PIN changed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongOldPinOrConfirmationIsRefused() {
        ChangePIN activity = fromSettings();
        // A wrong old PIN is refused with a toast and the prompt stays on the first step.
        Keys.enter(activity, "9999");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter old PIN", prompt(activity));
        Keys.enter(activity, "1111");
        Keys.enter(activity, "2222");
        // A confirmation of 3333 against new PIN 2222 sends the flow back to the old-PIN step, not
        // to new-PIN entry, and 1111 stays stored.
        Keys.enter(activity, "3333");
        assertEquals("PIN doesn't match. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter old PIN", prompt(activity));
        assertEquals("1111", pref.getString("pass", ""));
    }
}
