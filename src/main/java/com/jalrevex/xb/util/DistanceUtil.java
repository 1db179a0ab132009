/*
 * Computes the great-circle distance in metres between two longitude/latitude points with the
 * haversine formula, on a sphere of radius 6378137 m.
 */
package com.jalrevex.xb.util;

/**
 * 经纬度距离
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 两点间的球面距离（米），参数顺序：经度、纬度、经度、纬度
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // s is the central angle in radians. For two equator points one degree of longitude apart,
        // s is about 0.017453 and the result is about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
