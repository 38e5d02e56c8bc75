// Stand-in for the Baidu location SDK's BDLocation: one position fix. Made by LocationClient from
// Android's LocationManager; a BDLocation made with no arguments has no fix (latitude and longitude 0,
// no city), which is how the callers tell that nothing was located.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city of the fix; null when there is no fix or no address was asked for or found. */
    public String getCity() {
        return city;
    }
}
