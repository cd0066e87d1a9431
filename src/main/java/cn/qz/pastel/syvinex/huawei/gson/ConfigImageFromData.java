/*
 * Turns a tab's item-list json into beans with Gson. Each top-level entry has a log path, an icon,
 * tips, a colour and optional sub-items, and the top-level delete flag applies to the whole list.
 */
package cn.qz.pastel.syvinex.huawei.gson;

import com.google.gson.Gson;

import java.util.List;

/** Gson bean of a tab's item list (the tab's nexturl / nextBurl json). */
public class ConfigImageFromData {
    private boolean delete;
    private List<ItemsBean> items;

    /**
     * Makes a new Gson per call; malformed json throws JsonSyntaxException, and a missing items
     * key leaves getItems null.
     */
    public static ConfigImageFromData objectFromData(String str) {
        return new Gson().fromJson(str, ConfigImageFromData.class);
    }

    public boolean isDelete() {
        return delete;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String log;
        private String icon;
        private int tips;
        /** true or "true" locks the item. */
        private Object islock;
        private List<Integer> color;
        private List<ItemBean> item;

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }

        /**
         * Gives a Boolean or a String, depending on how the json wrote the value, because Gson
         * fills an Object field with the value's natural type; readers must accept both forms.
         */
        public Object getIslock() {
            return islock;
        }

        public List<Integer> getColor() {
            return color;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String icon;
            private int tips;
            private List<Integer> color;
            private boolean edit;

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public List<Integer> getColor() {
                return color;
            }

            public boolean isEdit() {
                return edit;
            }
        }
    }
}
