/*
 * Received-gift list parsed from JSON; each entry gives the gift id, name, cover string and
 * received count. The list keeps the server's order, and nothing here sorts it.
 */
package com.jalrevex.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 收到的礼物，按数量排序
 */
public class GiftRankResponse implements Serializable {
    /**
     * Unlike the other getter-based fields, this one is public; read rank directly, and expect
     * null when the key is absent.
     */
    public List<GiftRank> rank;

    public static class GiftRank implements Serializable {
        private int id;
        private String name;
        private String cover;
        private int count;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getCount() {
            return count;
        }
    }
}
