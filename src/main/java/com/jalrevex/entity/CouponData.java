/*
 * Backpack contents nested under a JSON key named package. It holds two lists, call coupons and
 * gifts, and both use the same CouponRoom shape: a count plus a Gift description. Callers read
 * getPackageX, then getRoom or getGift, then each item's count and gift_info.
 */
package com.jalrevex.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 背包：通话券与礼物
 */
public class CouponData {
    /**
     * package is a Java keyword, so the field is named packageX and the Gson annotation maps it to
     * the JSON key.
     */
    @SerializedName("package")
    private PackageBean packageX;

    public PackageBean getPackageX() {
        return packageX;
    }

    public static class PackageBean {
        private List<CouponRoom> room;
        private List<CouponRoom> gift;

        public List<CouponRoom> getRoom() {
            return room;
        }

        public List<CouponRoom> getGift() {
            return gift;
        }

        /**
         * Each entry has its own count, so one Gift type serves both coupons and gifts.
         */
        public static class CouponRoom {
            private int count;
            private Gift gift_info;

            public int getCount() {
                return count;
            }

            public Gift getGift_info() {
                return gift_info;
            }

            public static class Gift {
                private int id;
                private String name;
                private String cover;
                private String image;
                private int coin_price;
                private int is_activity;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCover() {
                    return cover;
                }

                public String getImage() {
                    return image;
                }

                public int getCoin_price() {
                    return coin_price;
                }

                public int getIs_activity() {
                    return is_activity;
                }
            }
        }
    }
}
