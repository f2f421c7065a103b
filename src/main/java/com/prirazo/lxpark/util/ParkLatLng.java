/*
 * Wraps the user's last known position from the shared UserInfo as an immutable pair of
 * coordinates. When there is no position, it falls back to fixed default coordinates.
 */
package com.prirazo.lxpark.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.prirazo.lxpark.bean.UserInfo;

/**
 * 用户当前位置（由 LocationService 写入 UserInfo.usrpoint），用于计算到停车场的距离。
 * 还没有定位结果时使用默认城市（深圳）市中心。
 */
public class ParkLatLng {
    private static final double DEFAULT_LATITUDE = 22.543099;
    private static final double DEFAULT_LONGITUDE = 114.057868;

    private final double latitude;
    private final double longitude;

    private ParkLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 用户位置，不会为 null。
     */
    public static ParkLatLng gpsPoint() {
        // Each call reads the current value, so the returned object does not follow later position
        // updates; callers need a new call.
        LatLonPoint point = UserInfo.sharedUserInfo().usrpoint;
        //getAccountInfo 在从未定位过时读出 (0,0)，也视为没有位置
        if (point == null || (point.getLatitude() == 0 && point.getLongitude() == 0)) {
            return new ParkLatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
        }
        return new ParkLatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Builds a new map LatLng on each call.
     */
    public LatLng latLng() {
        return new LatLng(latitude, longitude);
    }
}
