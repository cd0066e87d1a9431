// Stand-in for the yuyh image selector library's ISListConfig (the picker's settings), under the
// name the app imports. The stand-in picker (com.yuyh.library.imgsel.ui.ISListActivity) uses the
// colours and texts; it picks one image per tap and offers no camera and no cropping, so
// multiSelect, rememberSelected, the button colours, cropSize, needCrop, needCamera and maxNum
// are accepted but change nothing.
package pickerconfig;

import java.io.Serializable;

public class PickerConfig implements Serializable {
    public final int statusBarColor;
    public final String title;
    public final int titleColor;
    public final int titleBgColor;
    public final String allImagesText;

    private PickerConfig(Builder b) {
        statusBarColor = b.statusBarColor;
        title = b.title;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        allImagesText = b.allImagesText;
    }

    public static class Builder {
        private int statusBarColor = 0xFF303F9F;
        private String title = "Images";
        private int titleColor = 0xFFFFFFFF;
        private int titleBgColor = 0xFF3F51B5;
        private String allImagesText = "All images";

        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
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
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            return this;
        }

        public PickerConfig build() {
            return new PickerConfig(this);
        }
    }
}
