// Stand-in for the AMap location SDK (com.amap.api.location: a device and AMap servers, not served here).
// The fix is Android's last known GPS and/or network fix (LocationManager), its address comes from
// Geocoder's asynchronous reverse lookup (API 33; adCode: the address's postal code, the nearest
// field it has). Results reach the listener on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            locate();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locateRunnable);
        handler.post(locateRunnable);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locateRunnable);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    private void locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        List<String> providers = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : providers) {
            // Only each provider's cached last fix is read and no new fix is requested, so unlike
            // AMap, which locates afresh each round, later rounds can repeat the same old fix.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix == null) {
            // With nothing cached this fails with 13 at once, where AMap would first try to get a
            // fix.
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "没有可用的定位结果"));
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        if (!option.needAddress) {
            deliver(location);
            return;
        }
        new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                if (!addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
                    location.setDistrict(address.getSubLocality());
                    location.setAdCode(address.getPostalCode());
                    location.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
                }
                deliver(location);
            }

            @Override
            public void onError(String errorMessage) {
                deliver(location);
            }
        });
    }
}
