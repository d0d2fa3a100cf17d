/*
 * Feeds fixes to LocationService through LocationClient.setDeviceLocation and idles the main
 * looper after each, so the fix is handled before the getters are read. A minimal BaseApplication
 * subclass serves as the test's application, and the device location is reset after each test.
 */
package com.quavivex.android.greader.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.quavivex.android.greader.app.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The position sent with the discovery/attention requests: a GPS fix (61) is kept as the high
 * precision location, a network fix (161) as the low one, and failures keep what was stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationServiceTest.App.class)
public class LocationServiceTest {

	/**
	 * Overrides BaseApplication's debug-mode and config-key hooks with false and null.
	 */
	public static class App extends BaseApplication {
		@Override
		protected boolean isDebugMode() {
			return false;
		}

		@Override
		protected String getConfigKey() {
			return null;
		}
	}

	/**
	 * Builds a fix of the given type with a fixed radius of 0.1, which the low-precision check
	 * reads back unchanged.
	 */
	private static BDLocation fix(int type, String city, double lat) {
		BDLocation location = new BDLocation();
		location.setLocType(type);
		location.setCity(city);
		location.setLatitude(lat);
		location.setRadius(0.1f);
		return location;
	}

	@After
	public void clearDevice() {
		// Clears the device location so that the next test starts without a fix.
		LocationClient.setDeviceLocation(null);
	}

	@Test
	public void fixesAreStoredByPrecision() {
		LocationService service = LocationService.getInstance();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(service.getLowPrecisionLocation());
		assertNull(service.getHighPrecisionLocation());

		LocationClient.setDeviceLocation(fix(161, "杭州", 30.25));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州", service.getLowPrecisionLocation().getCity());
		assertEquals(0.1f, service.getLowPrecisionLocation().getRadius(), 0f);
		assertNull(service.getHighPrecisionLocation());

		LocationClient.setDeviceLocation(fix(61, "宁波", 29.87));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(29.87, service.getHighPrecisionLocation().getLatitude(), 1e-9);
		// The later GPS fix updates only the high-precision slot; the earlier network fix stays as
		// the low one.
		assertEquals("杭州", service.getLowPrecisionLocation().getCity());

		// A failed fix (server error 167) leaves both stored locations as they were.
		LocationClient.setDeviceLocation(fix(167, "上海", 31.2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("宁波", service.getHighPrecisionLocation().getCity());
		assertEquals("杭州", service.getLowPrecisionLocation().getCity());
	}
}
