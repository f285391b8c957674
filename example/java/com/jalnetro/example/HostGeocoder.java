/*
 * Answers every Geocoder lookup in the process from places kept in static lists, replacing
 * Robolectric's Geocoder through the shadow mechanism. addPlace fills the list, and setError makes
 * each later lookup report that message to its listener instead of results. Both lookups check the
 * error first, then filter or sort a copy of the places and hand the result to the listener
 * synchronously. Because the state is static, reset must be called between runs, or places and
 * errors carry over.
 */
package com.jalnetro.example;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host's geocoder: answers from the places the host gives, for every Geocoder in the process.
 * Reverse lookups give the nearest places first; name lookups give the places whose name or
 * address holds the text, inside the asked box.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    /**
     * Shared by all Geocoder instances. Insertion order is the order name lookups return matches
     * in.
     */
    private static final List<Address> places = new ArrayList<>();
    private static String error;

    public static void addPlace(String name, String province, String city, String district, String line, double lat, double lng) {
        // Each place is built with the China locale and the same postal code. Every field that
        // name lookups read is set, so featureName and addressLine(0) are never null there.
        Address address = new Address(java.util.Locale.CHINA);
        address.setFeatureName(name);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setAddressLine(0, line);
        address.setPostalCode("110101");
        address.setLatitude(lat);
        address.setLongitude(lng);
        places.add(address);
    }

    /**
     * Every lookup fails with this message until reset.
     */
    public static void setError(String message) {
        error = message;
    }

    /**
     * Forgets the places and the error (Robolectric does not reset shadows given through @Config).
     */
    public static void reset() {
        places.clear();
        error = null;
    }

    /**
     * Returning true lets callers that check Geocoder.isPresent() go on to the lookups below
     * instead of treating geocoding as unavailable.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        if (error != null) {
            listener.onError(error);
            return;
        }
        // Sorts a copy, so the stored insertion order is kept for name lookups. With the example
        // phone at 39.9087, 116.3975 and maxResults 2, the result is the place at that exact point
        // (0 m) and then the station about 900 m away. The 6 km station is cut off by the subList.
        List<Address> nearest = new ArrayList<>(places);
        nearest.sort(Comparator.comparingDouble(a -> distance(a, latitude, longitude)));
        listener.onGeocode(nearest.subList(0, Math.min(maxResults, nearest.size())));
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                       double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        if (error != null) {
            listener.onError(error);
            return;
        }
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Plain substring match against the feature name or the first address line. For
            // example, "加油站" matches both stations.
            boolean named = place.getFeatureName().contains(name) || place.getAddressLine(0).contains(name);
            boolean inBox = place.getLatitude() >= lowerLeftLatitude && place.getLatitude() <= upperRightLatitude
                    && place.getLongitude() >= lowerLeftLongitude && place.getLongitude() <= upperRightLongitude;
            // Scans in insertion order and stops adding once maxResults is reached. Unlike reverse
            // lookups, the matches are not sorted by distance.
            if (named && inBox && found.size() < maxResults) {
                found.add(place);
            }
        }
        listener.onGeocode(found);
    }

    /**
     * Straight-line distance in metres from the asked point to the place, written by
     * Location.distanceBetween into the first array slot.
     */
    private static float distance(Address address, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), result);
        return result[0];
    }
}
