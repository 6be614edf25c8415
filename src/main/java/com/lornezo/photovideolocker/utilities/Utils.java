package com.lornezo.photovideolocker.utilities;

import android.os.Environment;

public class Utils {

    // The "folderType" values, also stored as FolderType in the database.
    public static final String PhType = "photo";
    public static final String VidType = "video";

    // The app's folder on external storage; each locker folder is a hidden "." + name folder in it.
    public static final String MainDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoVideoLocker/";
}
