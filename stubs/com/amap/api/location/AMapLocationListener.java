/*
 * 替身（stand-in）：代替高德定位的 AMapLocationListener。
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
