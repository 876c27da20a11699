// Stand-in for the ImgSel image selector (see com.yuyh.library.imgsel.ISNav): how a photo taken with the camera
// is cropped.
package com.yuyh.library.imgsel.config;

public class ISCameraConfig {
    public final boolean needCrop;
    public final int aspectX, aspectY, outputX, outputY;

    private ISCameraConfig(Builder b) {
        needCrop = b.needCrop;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
    }

    public static class Builder {
        boolean needCrop;
        int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public ISCameraConfig build() {
            return new ISCameraConfig(this);
        }
    }
}
