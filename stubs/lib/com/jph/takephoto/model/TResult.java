/*
 * Stand-in for the TakePhoto library's result: the image that was taken (null when none).
 */
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
