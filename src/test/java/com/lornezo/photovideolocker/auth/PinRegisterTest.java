/*
 * Tests first start. PinRegister asks for a 4-digit PIN, asks again to confirm it, saves it under
 * "pass" and starts MailRegister, which saves the address under "email" and opens the menu; a
 * later launch then forwards to EntryCheck. Other tests check the refusals for a short PIN, a
 * mismatched confirmation and an empty address, each leaving its preference unset. Robolectric
 * gives each test a fresh application, so the preferences start empty.
 */
package com.lornezo.photovideolocker.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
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
public class PinRegisterTest {

    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("ab_pvl", 0);

    private String prompt(PinRegister activity) {
        return ((TextView) activity.findViewById(R.id.tvCreatePin)).getText().toString();
    }

    @Test
    public void launcherAsksForANewPin() {
        assertEquals("Create New 4 Digits PIN", prompt(Robolectric.setupActivity(PinRegister.class)));
    }

    @Test
    public void firstStartSavesPinAndMailThenLauncherAsksForIt() {
        PinRegister activity = Robolectric.setupActivity(PinRegister.class);
        // Types 1, 2, 3 and 9, deletes the 9 with back, then types 4, so the PIN is 1234 and the
        // display must show four masks, not the digits.
        for (int key : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn9, R.id.btnBack, R.id.btn4})
            Keys.press(activity, key);
        assertEquals("****", ((TextView) activity.findViewById(R.id.tvPassMain)).getText().toString());
        Keys.press(activity, R.id.btnDone);
        // The first done only moves to confirmation; nothing is saved until the second entry
        // matches.
        assertEquals("Please confirm your new PIN", prompt(activity));
        Keys.enter(activity, "1234");
        assertEquals("1234", pref.getString("pass", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailRegister.class.getName(), next.getComponent().getClassName());

        MailRegister mail = Robolectric.buildActivity(MailRegister.class, next).setup().get();
        ((EditText) mail.findViewById(R.id.etEmail)).setText("owner@example.com");
        mail.findViewById(R.id.btnSaveMail).performClick();
        assertEquals("owner@example.com", pref.getString("email", ""));
        assertEquals(MenuActivity.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());

        // A fresh launch with "pass" now stored forwards straight to EntryCheck.
        PinRegister again = Robolectric.setupActivity(PinRegister.class);
        assertEquals(EntryCheck.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortOrMismatchedPinIsRefused() {
        PinRegister activity = Robolectric.setupActivity(PinRegister.class);
        // Three digits and done give the length toast; the typed 123 is kept, so pressing 4 and
        // done makes 1234 the first entry.
        Keys.enter(activity, "123");
        assertEquals("PIN min length is 4", ShadowToast.getTextOfLatestToast());
        Keys.press(activity, R.id.btn4);
        Keys.press(activity, R.id.btnDone);
        Keys.enter(activity, "4321");
        // Confirming 4321 against 1234 fails, returns to the creation prompt and saves no PIN.
        assertEquals("PIN doesn't match. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Create New 4 Digits PIN", prompt(activity));
        assertNull(pref.getString("pass", null));
    }

    @Test
    public void emptyMailIsRefused() {
        // Built directly, without going through PinRegister, so no address is stored when save is
        // clicked with the field empty.
        MailRegister mail = Robolectric.setupActivity(MailRegister.class);
        mail.findViewById(R.id.btnSaveMail).performClick();
        assertEquals(mail.getString(R.string.invalidMail), ShadowToast.getTextOfLatestToast());
        assertNull(pref.getString("email", null));
        // Not finishing means the screen stays open for another try.
        assertFalse(mail.isFinishing());
    }
}
