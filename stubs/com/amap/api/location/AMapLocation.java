/*
 * 替身（stand-in）：代替高德定位的 AMapLocation，是 Android 的 Location。
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
