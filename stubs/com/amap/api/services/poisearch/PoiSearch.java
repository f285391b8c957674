// Stand-in for the AMap search SDK (com.amap.api.services: AMap servers, not served here).
// searchPOIAsyn asks Android's Geocoder for places named like the keyword inside the box around the
// bound (API 33's asynchronous getFromLocationName), keeps those within the bound's radius, and
// answers on the main thread: code 1000 with the page of places, or 1900 with null when it fails.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_UNKNOWN_ERROR = 1900;

    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        int wanted = (query.pageNum + 1) * query.pageSize;
        // A bound must be set first: with none, bound.center throws NullPointerException, while
        // AMap searches without one.
        double lat = bound.center.getLatitude();
        double lng = bound.center.getLongitude();
        // 半径换算成经纬度：纬度 1 度约 111320 米，经度 1 度再乘以 cos(纬度)
        double latSpan = bound.radiusInMeters / 111320.0;
        double lngSpan = latSpan / Math.max(Math.cos(Math.toRadians(lat)), 0.01);
        new Geocoder(context).getFromLocationName(query.keyword, wanted, Math.max(lat - latSpan, -90), Math.max(lng - lngSpan, -180),
                Math.min(lat + latSpan, 90), Math.min(lng + lngSpan, 180), new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                ArrayList<PoiItem> page = new ArrayList<>();
                int index = 0;
                for (Address address : addresses) {
                    if (!isInBound(address)) {
                        continue;
                    }
                    // Paging happens here, not on a server: Geocoder returns at most the results
                    // up to the wanted page's end, places outside the radius are then dropped and
                    // the first pageNum*pageSize skipped, so a page can be shorter than pageSize
                    // though more places exist.
                    if (index++ >= query.pageNum * query.pageSize) {
                        page.add(toPoiItem(address));
                    }
                }
                handler.post(() -> listener.onPoiSearched(new PoiResult(page), CODE_SUCCESS));
            }

            @Override
            public void onError(String errorMessage) {
                handler.post(() -> listener.onPoiSearched(null, CODE_UNKNOWN_ERROR));
            }
        });
    }

    private boolean isInBound(Address address) {
        float[] distance = new float[1];
        Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                address.getLatitude(), address.getLongitude(), distance);
        return distance[0] <= bound.radiusInMeters;
    }

    private static PoiItem toPoiItem(Address address) {
        PoiItem item = new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()),
                address.getFeatureName(), address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
        item.setProvinceName(address.getAdminArea());
        item.setCityName(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        item.setAdName(address.getSubLocality());
        return item;
    }

    public static class Query {
        private final String keyword;
        private int pageNum;
        private int pageSize = 20;

        /**
         * @param ctgr POI type; Geocoder has no types, so it does not narrow the search
         */
        public Query(String keyword, String ctgr) {
            this.keyword = keyword;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
