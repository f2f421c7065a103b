/*
 * Stand-in for the TakePhoto library's crop settings: output width/height and whether the
 * library's own crop screen is used. The stand-in's TakePhoto keeps them but does not crop.
 */
package com.jph.takephoto.model;

public class CropOptions {

    private final int outputX;
    private final int outputY;
    private final boolean withOwnCrop;

    private CropOptions(int outputX, int outputY, boolean withOwnCrop) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.withOwnCrop = withOwnCrop;
    }

    public static class Builder {

        private int outputX;
        private int outputY;
        private boolean withOwnCrop;

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            this.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return new CropOptions(outputX, outputY, withOwnCrop);
        }
    }
}
