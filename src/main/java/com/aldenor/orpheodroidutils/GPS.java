/*
 * Computes the great-circle distance in metres between two latitude/longitude pairs given in
 * degrees, treating the Earth as a sphere of radius 6371 km.
 */
package com.aldenor.orpheodroidutils;

public class GPS {

    private static final double EARTH_RADIUS_M = 6371000;

    /**
     * The distance in metres between two points (haversine).
     */
    public static double gps2m(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Example: points one degree of latitude apart give a ≈ 7.6e-5, which yields about 111195
        // m.
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
