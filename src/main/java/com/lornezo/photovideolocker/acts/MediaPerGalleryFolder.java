/*
 * Shows the media of one gallery folder in a grid and moves the items the user checks into a
 * locker directory under Utils.MainDir. The folder's paths come from GalleryFolders.fModels at the
 * index given by the "value" extra, and the selection lives in the static
 * MediaAdapter.checked_item list. The lock button runs the Locking task, which copies each checked
 * file, deletes the original and triggers a media scan; on success it opens MediaPerAppFolder and
 * shows the interstitial prepared in loadAds. onCreate calls init first because loadAds and render
 * read folderType, folderPosition and views that init sets.
 */
package com.lornezo.photovideolocker.acts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lornezo.photovideolocker.R;
import com.lornezo.photovideolocker.adapters.MediaAdapter;
import com.lornezo.photovideolocker.utilities.CustomTypefaceSpan;
import com.lornezo.photovideolocker.utilities.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaPerGalleryFolder extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    MediaAdapter mediaAdp;
    FloatingActionButton btnLock;
    RecyclerView rvMedia;
    Context context;
    ProgressDialog pDialog;
    int folderPosition;
    Typeface font;
    String folderType;
    SharedPreferences pref;
    SharedPreferences.Editor ed;
    /**
     * loadAds creates only the ad that matches folderType, so the other one stays null.
     * onPostExecute shows the ad chosen by the same test.
     */
    private InterstitialAd intAdPicLock, intAdVidLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media);
        init();
        loadAds();
        render();
        setAction();
    }

    public void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("folderName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        font = Typeface.createFromAsset(getAssets(), "Roboto-Italic.ttf");
        SpannableString mNewTitle = new SpannableString(getSupportActionBar().getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);

        pref = getSharedPreferences("ab_pvl", Context.MODE_PRIVATE);
        ed = pref.edit();

        context = this;
        btnLock = findViewById(R.id.btnLock);
        rvMedia = findViewById(R.id.rvImgs);

        folderPosition = getIntent().getIntExtra("value", 0);
        folderType = getIntent().getStringExtra("folderType");
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(folderType.contentEquals(Utils.PhType) ? getString(R.string.lockingImg) : getString(R.string.lockingVids));
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it after the
        // background work ends.
        pDialog.setCancelable(false);
    }

    private void loadAds() {
        if (folderType.contentEquals(Utils.PhType)) {
            intAdPicLock = new InterstitialAd(this);
            intAdPicLock.setAdUnitId(getString(R.string.iLockImg));
            intAdPicLock.loadAd(new AdRequest.Builder().build());
        } else {
            intAdVidLock = new InterstitialAd(this);
            intAdVidLock.setAdUnitId(getString(R.string.iLockVid));
            intAdVidLock.loadAd(new AdRequest.Builder().build());
        }
    }

    private void render() {
        // Reads the static list filled by GalleryFolders, and folderPosition picks which folder's
        // paths the adapter shows.
        mediaAdp = new MediaAdapter(this, GalleryFolders.fModels, folderPosition);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        rvMedia.setLayoutManager(mLayoutManager);
        rvMedia.setItemAnimator(new DefaultItemAnimator());
        rvMedia.setAdapter(mediaAdp);
    }

    public void setAction() {
        btnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a task only when at least one item is checked. An empty selection shows a
                // photo- or video-specific toast instead.
                if (MediaAdapter.checked_item.size() > 0) {
                    new Locking().execute();
                } else
                    Toast.makeText(context, folderType.contentEquals(Utils.PhType) ? getString(R.string.notSelectedPic) : getString(R.string.notSelectedVid), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @SuppressLint("StaticFieldLeak")
    private class Locking extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            boolean lockStatus = false;
            // The locker directory name comes from the "lockerFolder" preference, defaulting to
            // "Gallery", and gets a dot prefix. For example, the default gives Utils.MainDir +
            // ".Gallery/".
            String folderName = pref.getString("lockerFolder", "Gallery"), temp = Utils.MainDir + "." + folderName + "/";
            File dir = new File(temp);
            if (!dir.exists())
                dir.mkdirs();
            // Each checked path is split into its parent directory and file name, each with the
            // trailing slash moveFile's string joins need.
            for (int i = 0; i < MediaAdapter.checked_item.size(); i++) {
                File file = new File(MediaAdapter.checked_item.get(i));
                File sourceDir = new File(file.getParent());
                String inputPath = sourceDir.toString() + "/", outputPath = dir.toString() + "/";
                try {
                    boolean okay = moveFile(inputPath, file.getName(), outputPath);
                    // lockStatus becomes true once any file moves and never goes back. If two of
                    // three files move, the task still reports success.
                    if (okay)
                        lockStatus = okay;
                    else
                        Log.e("Media locking ", "error");
                } catch (Exception e) {
                    Log.e("Media locking excep: ", "" + e);
                }
            }
            // The folder name doubles as the result. "error" is returned only when no file moved,
            // and onPostExecute tests for that string.
            if (!lockStatus)
                folderName = "error";
            return folderName;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (!result.contentEquals("error")) {
                if (folderType.contentEquals(Utils.VidType)) {
                    // Video locks store 1 under "frag" before the next screen opens.
                    ed.putInt("frag", 1);
                    ed.commit();
                }

                mediaAdp.notifyDataSetChanged();
                Toast.makeText(context, getString(R.string.lockedSuccess), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, MediaPerAppFolder.class);
                intent.putExtra("folderName", result);
                intent.putExtra("folderType", folderType);
                // CLEAR_TASK together with NEW_TASK starts MediaPerAppFolder in a fresh task and
                // clears the existing back stack; this activity then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // On an "error" result this whole block is skipped, so neither the next screen nor
                // an ad appears and only the dialog closes.
                if (folderType.contentEquals(Utils.PhType))
                    intAdPicLock.show();
                else
                    intAdVidLock.show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Copies inputPath + inputFile into outputPath and then deletes the source. It returns true
     * after the copy and the delete call, and false when any exception is caught and logged. Paths
     * are joined as plain strings, so each directory argument must end with a slash.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists())
                dir.mkdirs();
            in = new FileInputStream(inputPath + inputFile);
            // A file of the same name already in the locker folder is kept; this one gets a free name.
            String outputFile = inputFile;
            // Example: if x.jpg and 1_x.jpg already exist, n reaches 2 and the copy is written as
            // 2_x.jpg.
            for (int n = 1; new File(outputPath + outputFile).exists(); n++)
                outputFile = n + "_" + inputFile;
            out = new FileOutputStream(outputPath + outputFile);
            // Copies in 1024-byte chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // write the output file
            out.flush();
            out.close();
            // delete the original file
            new File(inputPath + inputFile).delete();
            refreshGall(inputPath, inputFile, outputPath, outputFile);
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag1", fnfe1.getMessage());
            Log.e("Error", "Media not found");
        } catch (Exception e) {
            Log.e("tag2", e.getMessage());
            Log.e("Error", "Error Locking Media");
        } finally {
            // Closes both streams on every path. A second close after the one in the try block has
            // no further effect, and close errors are ignored.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Asks the media scanner to look at both the removed source path and the new locked path, so
     * the device's media index can reflect the move. Both callbacks only log.
     */
    private void refreshGall(String inputPath, String inputFile, String outputPath, String outputFile) {
        final File sourceFile = new File(inputPath + inputFile);
        MediaScannerConnection.scanFile(context, new String[]{sourceFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.e("gallery", "refreshed");
            }
        });
        final File lockedFile = new File(outputPath + outputFile);
        MediaScannerConnection.scanFile(context, new String[]{lockedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.e("gallery", "refreshed2");
            }
        });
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
        return true;
    }
}
