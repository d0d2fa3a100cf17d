/*
 * Opens the shipped address database through AddressDbLoader, queries it with an AreaDao, closes
 * it and opens it again. The test runs under a plain Application, so none of the app's own
 * start-up code is involved.
 */
package com.quavivex.android.greader.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.greader.net.response.OptionItem;
import com.quavivex.android.greader.net.response.UserAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The province/city/district picker and the address form read the shipped "address" database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaDaoTest {

	@Test
	public void lookupsOverShippedDatabase() {
		SQLiteDatabase db = AddressDbLoader.openAddressDb(RuntimeEnvironment.getApplication());
		assertNotNull(db);
		AreaDao dao = new AreaDao(db);

		// Parent 0 lists the top level; an unknown parent such as 999999 gives null rather than an
		// empty array.
		OptionItem[] provinces = dao.listByParent(0);
		assertNotNull(provinces);
		assertEquals(1, provinces[0].index);
		OptionItem[] cities = dao.listByParent(440000);
		assertEquals(2, cities.length);
		assertEquals(440000, cities[0].code);
		assertNull(dao.listByParent(999999));

		// A full name joins each level's name with single spaces, one part per level of the code;
		// an unknown code gives an empty string.
		assertEquals("广东 广州 越秀", dao.getFullName(440104));
		assertEquals("广东 深圳", dao.getFullName(440300));
		assertEquals("", dao.getFullName(1));
		UserAddressInfo parts = dao.getAddressParts(330106);
		assertEquals("浙江", parts.getProvince());
		assertEquals("杭州", parts.getCity());
		assertEquals("西湖", parts.getArea());

		// A second open reuses the copied file.
		dao.close();
		assertNotNull(AddressDbLoader.openAddressDb(RuntimeEnvironment.getApplication()));
	}
}
