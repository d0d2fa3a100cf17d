// Stand-in for the Baidu location callback (com.baidu.location.BDLocationListener); a(...) receives a location.
package com.baidu.location;

public interface BDLocationListener {

	void a(BDLocation location);
}
