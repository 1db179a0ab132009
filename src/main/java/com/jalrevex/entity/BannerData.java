/*
 * Banner list for the home page. Each entry has an image, a type and a Banner payload whose fields
 * serve either an in-app jump or a web page.
 */
package com.jalrevex.entity;

import java.util.List;

/**
 * 首页横幅
 */
public class BannerData {
    private List<BannerDataList> list;

    public List<BannerDataList> getList() {
        return list;
    }

    /**
     * type 0 为应用内跳转，1 为网页
     */
    public static class BannerDataList {
        /**
         * Only 0 and 1 are described; other values have no meaning in this class.
         */
        private int type;
        private String image;
        /**
         * One Banner shape holds both kinds of target; which fields matter depends on type.
         */
        private Banner data;

        public int getType() {
            return type;
        }

        public String getImage() {
            return image;
        }

        public Banner getData() {
            return data;
        }

        public static class Banner {
            private String screen;
            private String params;
            private String title;
            private String url;

            public String getScreen() {
                return screen;
            }

            public String getParams() {
                return params;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
