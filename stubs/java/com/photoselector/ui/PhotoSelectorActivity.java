/*
 * Stand-in for com.photoselector.ui.PhotoSelectorActivity, the multi-photo gallery of an in-house
 * photo selector module that no package registry serves. The chat screens start it for a result
 * and read a Serializable ArrayList<PhotoModel> from the extra "photos".
 *
 * It picks the way the album stand-in (com.album.AlbumSelectActivity) does: the device's own
 * picker, several pictures at a time, each copied into the app's cache so that the chat service
 * can upload it by path.
 */
package com.photoselector.ui;

import android.content.Intent;

import com.album.AlbumSelectActivity;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

public class PhotoSelectorActivity extends AlbumSelectActivity {

    /** No bound on the number of photos. */
    @Override
    protected int maxSelect() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected Intent result(ArrayList<String> paths) {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (String path : paths) {
            photos.add(new PhotoModel(path));
        }
        return new Intent().putExtra("photos", photos);
    }
}
