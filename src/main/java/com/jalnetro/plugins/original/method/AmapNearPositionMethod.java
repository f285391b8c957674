/*
 * Finds points of interest around the device. startLocation records the context, keyword and
 * callback, then starts a one-shot AMap fix. onLocationChanged turns a good fix into an
 * asynchronous POI search within 2000 meters, and onPoiSearched delivers the POI list together
 * with the stored fix. A failure at either stage reaches the callback as (null, null).
 * getLocationClient builds the client from mContext, so startLocation must set the context first.
 * dispose stops and drops the client, and the next start creates a fresh one.
 */
package com.jalnetro.plugins.original.method;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class AmapNearPositionMethod implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
    private Context mContext;
    private LocationNearPostionCallback mGetLocationCallback;
    private String searchWord;
    /**
     * The fix is kept here between the location result and the POI result, so both can be
     * delivered together.
     */
    private AMapLocation aMapLocation;

    /**
     * Each instance has its own client, whose listener is that instance.
     */
    private AMapLocationClient locationClient;

    public void dispose() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void startLocation(Context context, String searchWord, LocationNearPostionCallback getLocationCallback) {
        mContext = context;
        this.searchWord = searchWord;
        mGetLocationCallback = getLocationCallback;
        Log.d("Location", "restart");
        // A running client is stopped first, so that the restart takes a fresh fix for the new
        // keyword and callback.
        if (getLocationClient().isStarted()) {
            getLocationClient().stopLocation();
        }
        getLocationClient().startLocation();
    }


    /**
     * The client is created lazily with this object as its listener. The options ask for a single
     * fix with an address, refuse mock locations and use a 6000 ms network timeout.
     */
    private AMapLocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
            locationClient.setLocationListener(this);
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setNeedAddress(true);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);
            option.setInterval(2000);
            option.setLocationCacheEnable(true);
            option.setMockEnable(false);
            option.setHttpTimeOut(6000);
            locationClient.setLocationOption(option);
        }

        return locationClient;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location or a failed fix ends with (null, null); the error info is logged only
        // when a location object exists.
        if (amapLocation == null || amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            if (amapLocation != null) {
                Log.e("Location", "Error Code: " + amapLocation.getErrorInfo());
            }
            mGetLocationCallback.onNearPosition(null, null);
        } else if (amapLocation.getLatitude() > 0.005 && amapLocation.getLongitude() > 0.005) {
            getLocationClient().stopLocation();
            aMapLocation = amapLocation;
            // A null keyword is turned into "", so the query is always built with a non-null
            // string.
            if (TextUtils.isEmpty(searchWord)) {
                searchWord = "";
            }
            PoiSearch.Query query = new PoiSearch.Query(searchWord, "");
            // Asks for the first page, with up to 40 items.
            query.setPageNum(0);
            query.setPageSize(40);

            PoiSearch poiSearch = new PoiSearch(mContext, query);
            // The search is limited to a 2000-meter radius around the fix just received.
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 2000);
            poiSearch.setBound(bound);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Only resultCode 1000 with a non-null POI list counts as success. Any other code, or a
        // missing list, yields (null, null).
        if (resultCode == 1000 && poiResult != null && poiResult.getPois() != null) {
            ArrayList<PoiItem> resultList = poiResult.getPois();
            mGetLocationCallback.onNearPosition(resultList, aMapLocation);
        } else {
            mGetLocationCallback.onNearPosition(null, null);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Gets the POI list and the fix they were searched around, or two nulls on failure.
     */
    public interface LocationNearPostionCallback {
        void onNearPosition(List<PoiItem> poiItems, AMapLocation aMapLocation);
    }
}
