/*
 * Parses the colour-panel json with Gson into nested beans. items holds the swatch list together
 * with the panel's scene positions, urls and flags, and each swatch has a log, an icon, one r/g/b
 * colour and a list of integer lists.
 */
package cn.qz.pastel.syvinex.huawei.gson;

import com.google.gson.Gson;

import java.util.List;

/** Gson bean of config_color.json: the colour swatches of the colour panel. */
public class ConfigColorFromData {
    private ItemsBean items;

    /**
     * Builds a new Gson on each call. Malformed json makes Gson throw JsonSyntaxException, a null
     * string gives null, and keys missing from the json leave their fields null, so getItems can
     * return null.
     */
    public static ConfigColorFromData objectFromData(String str) {
        return new Gson().fromJson(str, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<ItemBean> item;
        private List<Integer> sences;
        private String preurl;
        private String nexturl;
        /**
         * edit and tips are kept as text here, not as the boolean and int that TabBean holds.
         */
        private String edit;
        private String tips;

        public List<ItemBean> getItem() {
            return item;
        }

        public List<Integer> getSences() {
            return sences;
        }

        public String getPreurl() {
            return preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public String getTips() {
            return tips;
        }

        public static class ItemBean {
            private String icon;
            private String log;
            private ColorBean color;
            private List<List<Integer>> colors;

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public ColorBean getColor() {
                return color;
            }

            public List<List<Integer>> getColors() {
                return colors;
            }

            public static class ColorBean {
                /**
                 * Gson leaves a missing r, g or b at 0 instead of failing.
                 */
                private int r;
                private int g;
                private int b;

                public int getR() {
                    return r;
                }

                public int getG() {
                    return g;
                }

                public int getB() {
                    return b;
                }
            }
        }
    }
}
