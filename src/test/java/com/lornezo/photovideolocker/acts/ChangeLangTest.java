/*
 * Checks that a language picked in ChangeLang is applied to MenuActivity and survives a restart
 * that resets the process locale. It then checks that Dutch and English each replace the earlier
 * choice.
 */
package com.lornezo.photovideolocker.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornezo.photovideolocker.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeLangTest {

    /** Opens ChangeLang from the menu's settings, picks the spinner row and returns the reopened menu. */
    private static MenuActivity pick(MenuActivity menu, String language) {
        // Settings row 1 is the change-language entry.
        shadowOf((ListView) menu.findViewById(R.id.lvSettings)).performItemClick(1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChangeLang.class.getName(), next.getComponent().getClassName());
        ChangeLang changeLang = Robolectric.buildActivity(ChangeLang.class, next).setup().get();
        Spinner spinner = changeLang.findViewById(R.id.spChangeLang);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(language))
                spinner.setSelection(i);
        }
        // Idling lets the posted spinner selection callback run; the next started activity is then
        // the menu.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MenuActivity.class, shadowOf(changeLang).getNextStartedActivity()).setup().get();
    }

    private static String photosLabel(MenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.tvPhotos)).getText().toString();
    }

    @Test
    public void pickedLanguageStaysAfterRestart() {
        // Opening ChangeLang without picking must start nothing, so the spinner's initial
        // selection during setup does not count as a choice.
        ChangeLang untouched = Robolectric.setupActivity(ChangeLang.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(untouched).getNextStartedActivity());

        MenuActivity menu = pick(Robolectric.setupActivity(MenuActivity.class), "Spanish");
        assertEquals("Fotos", photosLabel(menu));

        // A fresh start: the process' locale and configuration are the device's again.
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.setQualifiers("en-rUS");
        // The new menu reads Spanish again only because its onCreate reapplies the stored choice.
        assertEquals("Fotos", photosLabel(Robolectric.setupActivity(MenuActivity.class)));

        // Continues from the last reopened menu, so each pick starts from the language set before
        // it.
        menu = pick(menu, "Dutch");
        assertEquals("Foto's", photosLabel(menu));
        assertEquals("Photos", photosLabel(pick(menu, "English")));
    }
}
