// Stand-in for com.tencent.map.geolocation.TencentLocationManager (Tencent location SDK; the device
// location comes from a setting here): each requestLocationUpdates posts one fix on the main looper,
// built from the Java system properties stub.location.latitude, stub.location.longitude,
// stub.location.province, stub.location.city and stub.location.district (defaults: 南岗区, 哈尔滨市,
// 黑龙江省 at 45.744484, 126.673721). A listener removed before the fix is delivered gets nothing.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {

    private static TencentLocationManager instance;

    private final Set<TencentLocationListener> listeners = new HashSet<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onLocationChanged(new Fix(), TencentLocation.ERROR_OK, "OK");
            }
        });
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private static final class Fix implements TencentLocation {
        private final double latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "45.744484"));
        private final double longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "126.673721"));
        private final String province = System.getProperty("stub.location.province", "黑龙江省");
        private final String city = System.getProperty("stub.location.city", "哈尔滨市");
        private final String district = System.getProperty("stub.location.district", "南岗区");

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getDistrict() {
            return district;
        }
    }
}
