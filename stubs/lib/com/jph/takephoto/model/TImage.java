/*
 * Stand-in for the TakePhoto library's image record: where the taken picture was stored.
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Path of the picture file (the output Uri the caller gave). */
    public String getOriginalPath() {
        return originalPath;
    }
}
