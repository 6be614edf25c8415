/*
 * Lists the files locked in one locker folder as a two-column grid and starts the flow that adds
 * more. onCreate runs init, render and setAction in that order. init reads the folder name and
 * type from the intent and records the name in shared preferences. render needs that name to build
 * the file list, and the add button passes the type on to GalleryFolders.
 */
package com.lornezo.photovideolocker.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.adapters.MediaAdapter;
import com.lornezo.photovideolocker.models.FolderModel;
import com.lornezo.photovideolocker.utilities.Utils;
import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the media locked in one locker folder, Utils.MainDir + "." + folderName + "/", and adds
 * more from the gallery.
 */
public class MediaPerAppFolder extends AppCompatActivity {
    Context context;
    FloatingActionButton btnAdd;
    RecyclerView rvMedia;
    /**
     * Both come from the starting intent's extras: folderName picks the directory and titles the
     * bar, while folderType is only passed on.
     */
    String folderName, folderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media);
        init();
        render();
        setAction();
    }

    private void init() {
        context = this;
        folderName = getIntent().getStringExtra("folderName");
        folderType = getIntent().getStringExtra("folderType");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(folderName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // MediaPerGalleryFolder locks into the folder saved here.
        getSharedPreferences("ab_pvl", Context.MODE_PRIVATE).edit().putString("lockerFolder", folderName).commit();

        btnAdd = findViewById(R.id.btnLock);
        btnAdd.setImageResource(R.drawable.ic_add);
        rvMedia = findViewById(R.id.rvImgs);
    }

    private void render() {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when the directory does not exist or cannot be read, so a folder
        // that never received media shows an empty grid instead of failing.
        File[] files = new File(Utils.MainDir + "." + folderName + "/").listFiles();
        if (files != null) {
            for (File file : files)
                paths.add(file.getAbsolutePath());
        }
        // The whole folder goes to MediaAdapter as a single model holding every path.
        FolderModel fModel = new FolderModel();
        fModel.setFolderName(folderName);
        fModel.setMediaPaths(paths);
        ArrayList<FolderModel> fModels = new ArrayList<>();
        fModels.add(fModel);

        rvMedia.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        rvMedia.setAdapter(new MediaAdapter(context, fModels, 0));
    }

    private void setAction() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GalleryFolders.class);
                i.putExtra("folderType", folderType);
                startActivity(i);
            }
        });
    }

    /**
     * Returns true for every item, not only for up navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}
