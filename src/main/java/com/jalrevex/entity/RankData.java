/*
 * A ranking response nested three levels deep: top_page, then its data list, then entries that
 * pair a user profile with a score. Callers walk getTop_page().getData(). Check each level for
 * null, since a missing JSON key leaves it null.
 */
package com.jalrevex.entity;

import java.util.List;

/**
 * 排行榜
 */
public class RankData {
    private RankPageData top_page;

    public RankPageData getTop_page() {
        return top_page;
    }

    public static class RankPageData {
        private List<RankListData> data;

        public List<RankListData> getData() {
            return data;
        }

        public static class RankListData {
            private AnchorEntity user_info;
            private int score;

            public AnchorEntity getUser_info() {
                return user_info;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
