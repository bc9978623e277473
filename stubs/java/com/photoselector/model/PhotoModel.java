/*
 * Stand-in for com.photoselector.model.PhotoModel, of an in-house photo selector module that no
 * package registry serves: one picked picture, by its file path. PhotoSelectorActivity returns a
 * Serializable ArrayList of them in the extra "photos", which the chat screens hand on to
 * XXService.sendPic.
 */
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The picture's file on this device. */
    public String getOriginalPath() {
        return originalPath;
    }
}
