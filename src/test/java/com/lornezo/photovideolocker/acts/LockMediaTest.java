/*
 * Runs the locking flow end to end under Robolectric against a fake media store: from a locker
 * folder to the gallery folders, into one gallery folder, ticking files and pressing lock. The
 * @Before method writes small image files on the emulated external storage and registers one
 * media-store row per file. The gallery screens therefore see two Camera files and one Screenshots
 * file. The first test checks that the ticked files are moved into the locker folder; the second
 * checks that locking with nothing ticked is refused.
 */
package com.lornezo.photovideolocker.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.utilities.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockMediaTest {

    /** The host's media store: the image rows that the test supplies. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads what the test added; it
         * is cleared before every test.
         */
        static final List<String[]> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row fills the caller's projected columns in order, path first and then folder
            // name, so it fits only a two-column projection in that order. Any other URI gets an
            // empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (String[] row : images)
                    cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private File camera1, camera2;

    private File image(String folder, String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The row holds the file's full path and its parent folder's name.
        MediaStoreRows.images.add(new String[]{file.getPath(), folder});
        return file;
    }

    @Before
    public void gallery() throws IOException {
        MediaStoreRows.images.clear();
        camera1 = image("Camera", "one.jpg");
        image("Screenshots", "shot.jpg");
        camera2 = image("Camera", "two.jpg");
        // Registered under the authority "media", the one the platform's MediaStore URIs use, so
        // queries from the app reach this provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
    }

    /**
     * Starts the activity that from asked for, after checking its class, and idles the main looper
     * so that work posted during setup has run.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MediaPerAppFolder lockerFolder() {
        Intent intent = new Intent().putExtra("folderName", "Trips").putExtra("folderType", Utils.PhType);
        MediaPerAppFolder folder = Robolectric.buildActivity(MediaPerAppFolder.class, intent).setup().get();
        // The add button stores Trips as the locker folder in preferences and starts
        // GalleryFolders with the photo type.
        folder.findViewById(R.id.btnLock).performClick();
        return folder;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and an up at the row's centre to the RecyclerView itself, so the touch listener
     * attached to it sees a real tap.
     */
    private static void tap(RecyclerView rv, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tickedFilesAreMovedIntoTheLockerFolder() throws Exception {
        GalleryFolders gallery = next(lockerFolder(), GalleryFolders.class);
        RecyclerView folders = gallery.findViewById(R.id.rvGal);
        // Three files give two gallery folders: Camera with two items and Screenshots with one.
        assertEquals(2, folders.getChildCount());
        View camera = folders.getChildAt(0);
        assertEquals("Camera", text(camera, R.id.tvFolderName));
        assertEquals("2", text(camera, R.id.tvCount));
        assertEquals("1", text(folders.getChildAt(1), R.id.tvCount));

        tap(folders, camera);
        MediaPerGalleryFolder media = next(gallery, MediaPerGalleryFolder.class);
        RecyclerView files = media.findViewById(R.id.rvImgs);
        assertEquals(2, files.getChildCount());
        for (int i = 0; i < 2; i++)
            files.getChildAt(i).findViewById(R.id.cbSelection).performClick();
        // A one-byte one.jpg already sits in the locker before locking, to clash with the
        // gallery's three-byte file of the same name.
        File dir = new File(Utils.MainDir + ".Trips/"), lockedBefore = new File(dir, "one.jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(lockedBefore)) {
            out.write(9);
        }
        media.findViewById(R.id.btnLock).performClick();
        // Locking does not complete at once from the test's view. The loop idles the main looper
        // every 50 ms until the next activity start is recorded, giving up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(media).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(media.getString(R.string.lockedSuccess), ShadowToast.getTextOfLatestToast());

        MediaPerAppFolder locked = next(media, MediaPerAppFolder.class);
        // Still one byte, so the clash did not overwrite the file already locked. Both originals
        // are nonetheless gone from the gallery, and a file by each name exists in the locker.
        assertEquals(1, lockedBefore.length());
        for (File file : new File[]{camera1, camera2}) {
            assertFalse(file.exists());
            assertTrue(new File(dir, file.getName()).exists());
        }
        // Three items: the one file that was there plus the two moved in.
        assertEquals(3, ((RecyclerView) locked.findViewById(R.id.rvImgs)).getAdapter().getItemCount());
    }

    @Test
    public void lockWithNothingTickedIsRefused() {
        GalleryFolders gallery = next(lockerFolder(), GalleryFolders.class);
        RecyclerView folders = gallery.findViewById(R.id.rvGal);
        tap(folders, folders.getChildAt(1));
        MediaPerGalleryFolder media = next(gallery, MediaPerGalleryFolder.class);
        // Row 1 is the Screenshots folder, as the title confirms.
        assertEquals("Screenshots", media.getSupportActionBar().getTitle().toString());
        media.findViewById(R.id.btnLock).performClick();
        assertEquals(media.getString(R.string.notSelectedPic), ShadowToast.getTextOfLatestToast());
    }
}
