/*
 * Holds a folder's name and the absolute paths of its media files; the getter returns the stored
 * list itself, so callers share it and may change it.
 */
package com.lornezo.photovideolocker.models;

import java.util.ArrayList;

public class FolderModel {

    private String folderName;
    private ArrayList<String> mediaPaths;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<String> getMediaPaths() {
        return mediaPaths;
    }

    public void setMediaPaths(ArrayList<String> mediaPaths) {
        this.mediaPaths = mediaPaths;
    }
}
