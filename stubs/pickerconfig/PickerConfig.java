// Stand-in for the yuyh image selector library's ISListConfig (the picker's settings), under the
// name the app imports. The stand-in picker (com.yuyh.library.imgsel.ui.ISListActivity) uses the
// selection mode, the limit and the colours and texts; it offers no camera and no cropping, so
// needCamera, needCrop, cropSize and rememberSelected are kept but change nothing.
package pickerconfig;

import java.io.Serializable;

public class PickerConfig implements Serializable {
    public final boolean multiSelect;
    public final boolean rememberSelected;
    public final int btnBgColor;
    public final int btnTextColor;
    public final int statusBarColor;
    public final String title;
    public final int titleColor;
    public final int titleBgColor;
    public final String allImagesText;
    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;
    public final boolean needCrop;
    public final boolean needCamera;
    public final int maxNum;

    private PickerConfig(Builder b) {
        multiSelect = b.multiSelect;
        rememberSelected = b.rememberSelected;
        btnBgColor = b.btnBgColor;
        btnTextColor = b.btnTextColor;
        statusBarColor = b.statusBarColor;
        title = b.title;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        allImagesText = b.allImagesText;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        needCrop = b.needCrop;
        needCamera = b.needCamera;
        maxNum = b.maxNum;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private int btnBgColor = 0xFF3F51B5;
        private int btnTextColor = 0xFFFFFFFF;
        private int statusBarColor = 0xFF303F9F;
        private String title = "Images";
        private int titleColor = 0xFFFFFFFF;
        private int titleBgColor = 0xFF3F51B5;
        private String allImagesText = "All images";
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;
        private boolean needCrop;
        private boolean needCamera = true;
        private int maxNum = 9;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            this.btnBgColor = btnBgColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder allImagesText(String allImagesText) {
            this.allImagesText = allImagesText;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public PickerConfig build() {
            return new PickerConfig(this);
        }
    }
}
