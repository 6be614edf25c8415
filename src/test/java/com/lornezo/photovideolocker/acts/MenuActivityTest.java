/*
 * Drives MenuActivity through its dialogs and lists. Folders added under one type stay out of the
 * other, a blank name is refused, and the start tab follows the saved "frag" value. A tap opens a
 * folder and a long press deletes it for good.
 */
package com.lornezo.photovideolocker.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Presses add and types into the dialog's EditText, which the shadow returns as the dialog's
     * custom view. It then confirms with OK and idles so the list refresh is done.
     */
    private static void addFolder(MenuActivity menu, String name) {
        menu.findViewById(R.id.btnAddFolder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> folders(MenuActivity menu) {
        ListAdapter adapter = ((ListView) menu.findViewById(R.id.lvFolders)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add((String) adapter.getItem(i));
        return names;
    }

    @Test
    public void foldersAreKeptPerType() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        assertTrue(menu.findViewById(R.id.tvPhotos).isSelected());
        addFolder(menu, "Trips");
        addFolder(menu, "Family");
        // Only spaces trims to empty, so this adds nothing and shows the empty-name toast.
        addFolder(menu, "  ");
        assertEquals(menu.getString(R.string.emptyFolderName), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.tvVideos).performClick();
        // The video tab starts empty; the two photo folders are not listed under it.
        assertEquals(Arrays.asList(), folders(menu));
        addFolder(menu, "Clips");
        assertEquals(Arrays.asList("Clips"), folders(menu));
        menu.findViewById(R.id.tvPhotos).performClick();
        assertEquals(Arrays.asList("Trips", "Family"), folders(menu));

        // After videos were locked, the menu starts on videos.
        RuntimeEnvironment.getApplication().getSharedPreferences("ab_pvl", 0).edit().putInt("frag", 1).commit();
        // The new instance picks its tab in init from the value just written.
        MenuActivity again = Robolectric.setupActivity(MenuActivity.class);
        assertTrue(again.findViewById(R.id.tvVideos).isSelected());
        assertEquals(Arrays.asList("Clips"), folders(again));
    }

    @Test
    public void tapOpensFolderAndLongPressDeletesIt() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        addFolder(menu, "Trips");
        addFolder(menu, "Family");
        ListView list = menu.findViewById(R.id.lvFolders);
        // Position 1 is Family, the second folder added.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MediaPerAppFolder.class.getName(), next.getComponent().getClassName());
        assertEquals("Family", next.getStringExtra("folderName"));
        assertEquals(Utils.PhType, next.getStringExtra("folderType"));

        // Long-presses position 0, Trips; the view argument may be null because the handler reads
        // only the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Family"), folders(menu));
        // A fresh menu reloads from the database, so the deletion was stored and not just removed
        // from the on-screen list.
        assertEquals(Arrays.asList("Family"), folders(Robolectric.setupActivity(MenuActivity.class)));
    }
}
