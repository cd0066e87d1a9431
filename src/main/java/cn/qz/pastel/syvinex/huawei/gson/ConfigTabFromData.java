/*
 * Maps the editor config json onto Gson beans. items holds the scene rule lists, the default
 * outfit in def and the tab list in item. Each ItemBeanX entry is the source of one TabBean, and
 * each DefBean ties a default layer to a tab by its index. None of the lists are checked here: any
 * key the json lacks stays null.
 */
package cn.qz.pastel.syvinex.huawei.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson bean of config1.json / config2.json: the scene rules for the face view, the default outfit
 * ("def") and the tabs ("item").
 */
public class ConfigTabFromData {
    private ItemsBean items;

    /**
     * Makes a new Gson on each call. Malformed json throws JsonSyntaxException, null input returns
     * null, and json without items leaves getItems null.
     */
    public static ConfigTabFromData objectFromData(String str) {
        return new Gson().fromJson(str, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * The scene lists are plain integer lists taken straight from the json; Gson leaves each
         * one null when its key is missing, so every reader must allow for null.
         */
        private List<Integer> sencePosYanBai;
        private List<Integer> sencePosYanZhu;
        private List<Integer> sencePosAndColoursImage;
        /**
         * listFairbChange and listBodyReplace hold one inner list per json array, and
         * listTitleStyle does the same with strings; nothing here checks the inner lengths, so
         * each is whatever the json gives.
         */
        private List<List<Integer>> listFairbChange;
        private List<Integer> listTabSenceOnLast;
        private List<Integer> listTabSenceMoreThanOne;
        private List<Integer> listTabSenceSenceMoreThanOne;
        private List<Integer> teXiao1SencePos;
        private List<Integer> teXiao2SencePos;
        private List<List<String>> listTitleStyle;
        private List<List<Integer>> listBodyReplace;
        private List<Integer> listTabSenceSenceOnLast;
        /**
         * def holds the default outfit layers. Each layer names its tab through DefBean.tab, which
         * is text and must be turned into a number before it can index the tab list.
         */
        private List<DefBean> def;
        /**
         * item is the tab list. Each entry is turned into a TabBean, with its title, icon, urls,
         * flags, scenes and colour options.
         */
        private List<ItemBeanX> item;

        public List<Integer> getSencePosYanBai() {
            return sencePosYanBai;
        }

        public List<Integer> getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<List<Integer>> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListTabSenceOnLast() {
            return listTabSenceOnLast;
        }

        public List<Integer> getListTabSenceMoreThanOne() {
            return listTabSenceMoreThanOne;
        }

        public List<Integer> getListTabSenceSenceMoreThanOne() {
            return listTabSenceSenceMoreThanOne;
        }

        public List<Integer> getTeXiao1SencePos() {
            return teXiao1SencePos;
        }

        public List<Integer> getTeXiao2SencePos() {
            return teXiao2SencePos;
        }

        public List<List<String>> getListTitleStyle() {
            return listTitleStyle;
        }

        public List<List<Integer>> getListBodyReplace() {
            return listBodyReplace;
        }

        public List<Integer> getListTabSenceSenceOnLast() {
            return listTabSenceSenceOnLast;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        /** One layer of the default outfit; tab is the tab index as text. */
        public static class DefBean {
            private String tab;
            private String icon;
            private List<Integer> color;
            private int tips;
            private List<ItemBean> item;

            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public List<Integer> getColor() {
                return color;
            }

            public int getTips() {
                return tips;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            /**
             * Sub-layers of a default layer have the same icon, color and tips shape as the layer
             * itself, but no further nesting.
             */
            public static class ItemBean {
                private String icon;
                private List<Integer> color;
                private int tips;

                public String getIcon() {
                    return icon;
                }

                public List<Integer> getColor() {
                    return color;
                }

                public int getTips() {
                    return tips;
                }
            }
        }

        /** One tab: its icon, its item list url(s) and its colour options. */
        public static class ItemBeanX {
            private String title;
            private String icon;
            private String log;
            /**
             * nexturl names the tab's item-list json. nextBurl, when non-empty, marks a tab that
             * the style switch reloads.
             */
            private String nexturl;
            private String nextBurl;
            /**
             * edit, delete and tips are strings here, while TabBean keeps a boolean, a boolean and
             * an int, so they are converted when a TabBean is filled. Gson also reads a bare json
             * number or boolean into these fields as its text, so "tips": -1 and "tips": "-1" both
             * give "-1".
             */
            private String edit;
            private String delete;
            private String tips;
            private List<Integer> sences;
            private List<ColorConfigBean> colorConfig;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getNextBurl() {
                return nextBurl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }

            public List<Integer> getSences() {
                return sences;
            }

            public List<ColorConfigBean> getColorConfig() {
                return colorConfig;
            }

            /**
             * Mirrors TabBean.ColorConfig as an icon plus integer tips. Gson leaves colorConfig
             * null when absent, whereas TabBean starts with an empty list.
             */
            public static class ColorConfigBean {
                private String icon;
                private List<Integer> tips;

                public String getIcon() {
                    return icon;
                }

                public List<Integer> getTips() {
                    return tips;
                }
            }
        }
    }
}
