// Stand-in for the ImgSel image selector (see com.yuyh.library.imgsel.ISNav): how pictures are chosen from the
// gallery. The system's gallery does the choosing, so the selector's own look (colours, title, back icon) and
// its camera button have nothing to apply to; the crop is applied to the picture chosen.
package com.yuyh.library.imgsel.config;

public class ISListConfig {
    public final boolean needCrop;
    public final int aspectX, aspectY, outputX, outputY;

    private ISListConfig(Builder b) {
        needCrop = b.needCrop;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
    }

    public static class Builder {
        boolean needCrop;
        int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;

        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder btnBgColor(int color) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder backResId(int resId) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            return this;
        }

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

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
