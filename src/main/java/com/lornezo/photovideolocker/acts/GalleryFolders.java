/*
 * Lists the device's image or video folders, chosen by the "folderType" extra, as a two-column
 * grid built from one MediaStore query. fetchInfo groups every media path by its bucket display
 * name into the static fModels list. MediaPerGalleryFolder later reads that list at the position
 * passed in its intent, so the list must be filled before that screen opens. init must run before
 * fetchInfo because it reads the type and creates the list, and tapping a tile opens that folder's
 * media.
 */
package com.lornezo.photovideolocker.acts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.adapters.GalFolderAdapter;
import com.lornezo.photovideolocker.models.FolderModel;
import com.lornezo.photovideolocker.utilities.CustomTypefaceSpan;
import com.lornezo.photovideolocker.utilities.Utils;

import java.util.ArrayList;

public class GalleryFolders extends AppCompatActivity {
    Context context;
    private RecyclerView rvFolders;
    Typeface font;
    String type;
    /**
     * Static so the next screen can reach the same FolderModel objects by index. Each onCreate
     * replaces it with a new list.
     */
    public static ArrayList<FolderModel> fModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_folders);
        init();
        fetchInfo();
        setActions();
    }

    private void init() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        type = getIntent().getStringExtra("folderType");

        // Any folderType other than Utils.PhType is treated as video, both here and in the query.
        getSupportActionBar().setTitle(type.contentEquals(Utils.PhType) ? getString(R.string.galImgFolders) : getString(R.string.galVidFolders));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        font = Typeface.createFromAsset(getAssets(), "Roboto-Italic.ttf");
        SpannableString mNewTitle = new SpannableString(getSupportActionBar().getTitle());
        // The title is set again as a spannable, so the italic asset font covers the whole text
        // from index 0 to its length.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);

        context = this;
        rvFolders = findViewById(R.id.rvGal);
        fModels = new ArrayList<>();
    }

    /**
     * Kept across cursor rows. On the first row fModels is empty, so the search loop does not run
     * and the flag keeps its initial false, which makes that row start a new folder.
     */
    boolean boolean_folder;

    private void fetchInfo() {

        // Emptied first, so the grouping always starts from no folders instead of appending to
        // earlier results.
        fModels.clear();
        Cursor cursor;
        int column_index_data, column_index_folder_name;
        if (type.contentEquals(Utils.PhType)) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // Sorted newest first by DATE_TAKEN. Folders therefore appear in the order their
            // newest item is met, and each folder's paths run from newest to oldest.
            cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        } else {

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
            cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        }
        int int_position = 0;
        while (cursor.moveToNext()) {

            String absolutePathOfMedia = cursor.getString(column_index_data);
            // Linear search for a folder with the same bucket name. On a match it records the
            // index and stops; otherwise the flag ends false after the last comparison. Example:
            // rows in the buckets Camera, Screenshots, Camera give fModels [Camera with two paths,
            // Screenshots with one].
            for (int i = 0; i < fModels.size(); i++) {
                if (fModels.get(i).getFolderName().equals(cursor.getString(column_index_folder_name))) {
                    boolean_folder = true;
                    int_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }

            if (boolean_folder) {

                // Copies the folder's existing paths into a new list, appends this row's path and
                // stores the new list back on the model.
                ArrayList<String> path = new ArrayList<String>();
                path.addAll(fModels.get(int_position).getMediaPaths());
                path.add(absolutePathOfMedia);
                fModels.get(int_position).setMediaPaths(path);

            } else {
                ArrayList<String> path = new ArrayList<String>();
                path.add(absolutePathOfMedia);
                FolderModel fModel = new FolderModel();
                fModel.setFolderName(cursor.getString(column_index_folder_name));
                fModel.setMediaPaths(path);
                fModels.add(fModel);
            }
        }
        cursor.close();

        // Two-column grid. The adapter gets the same list object that click positions index into.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        rvFolders.setLayoutManager(mLayoutManager);
        rvFolders.setItemAnimator(new DefaultItemAnimator());
        rvFolders.setAdapter(new GalFolderAdapter(context, fModels));
    }

    private void setActions() {
        rvFolders.addOnItemTouchListener(new GalFolderAdapter.RecyclerTouchListener(getApplicationContext(), rvFolders, new GalFolderAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent i = new Intent(context, MediaPerGalleryFolder.class);
                // Index into fModels, which MediaPerGalleryFolder passes to its adapter to pick
                // this folder's paths. folderType is forwarded so that screen works with media of
                // the same kind.
                i.putExtra("value", position);
                i.putExtra("folderName", fModels.get(position).getFolderName());
                i.putExtra("folderType", type);
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default: {
                break;
            }
        }
        // Returns true for every item, so each menu selection counts as handled; only the home
        // arrow does anything, finishing the screen.
        return true;
    }
}
