// Stand-in for the Baidu location client (com.baidu.location.LocationClient): a device that reports the location set
// by setDeviceLocation (tests only), none by default; a started client reports it on start and on each new setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation deviceLocation;
	private static final List<LocationClient> started = new ArrayList<LocationClient>();

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean debug;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** The location the device reports from now on; null: no fix. */
	public static void setDeviceLocation(BDLocation location) {
		List<LocationClient> clients;
		synchronized (LocationClient.class) {
			deviceLocation = location;
			clients = new ArrayList<LocationClient>(started);
		}
		for (LocationClient client : clients) {
			client.report();
		}
	}

	/** sets the options */
	public void a(LocationClientOption option) {
		this.option = option;
	}

	/** the options */
	public LocationClientOption a() {
		return option;
	}

	/** registers a listener */
	public synchronized void b(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** unregisters a listener */
	public synchronized void c(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** debug switch */
	public void b(boolean debug) {
		this.debug = debug;
	}

	/** starts requesting */
	public void h() {
		synchronized (LocationClient.class) {
			if (!started.contains(this)) {
				started.add(this);
			}
		}
		report();
	}

	/** stops requesting */
	public void i() {
		synchronized (LocationClient.class) {
			started.remove(this);
		}
	}

	private void report() {
		final BDLocation location;
		synchronized (LocationClient.class) {
			location = deviceLocation;
		}
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.a(location);
				}
			}
		});
	}
}
