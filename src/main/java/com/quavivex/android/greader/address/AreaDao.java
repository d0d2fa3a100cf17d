/*
 * Looks up regions in a three-level table of provinces, cities and districts, where each row holds
 * a number, a name, its parent's number and a level. findByAreaNo reads one row, and getFullName
 * and getAddressParts climb from that row through parent numbers to collect the province, city and
 * district. listByParent lists the children of one number. The wrapped database belongs to this
 * object: after close() the field is null, and every query gives null, an empty string or an empty
 * UserAddressInfo.
 */
package com.quavivex.android.greader.address;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.greader.net.response.OptionItem;
import com.quavivex.android.greader.net.response.UserAddressInfo;

/**
 * 省市地区操作类，使用完后需调用close()
 * 
 */
public class AreaDao {

	private static final String TABLE_NAME = "t_prov_city_area";
	/**
	 * Methods pick columns by position in this array, so reordering it changes which column each
	 * query filters on and reads.
	 */
	private static final String COLUMNS[] = new String[] { "areano", // 地区编号
			"areaname", // 地区名称
			"parentno", // 上级地区编号
			"arealevel", // 地区层级
	};

	private SQLiteDatabase database;

	public AreaDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 根据父级地区编号查询地区信息 查询失败返回null
	 */
	public OptionItem[] listByParent(int parentNo) {
		OptionItem[] items = null;
		if (database != null) {
			Cursor cursor = database.query(TABLE_NAME, COLUMNS,
					COLUMNS[2] + "=?", new String[] { String.valueOf(parentNo) },
					null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// The array is sized from getCount before iterating, so each row fills exactly
					// one slot.
					items = new OptionItem[cursor.getCount()];
					cursor.moveToFirst();
					int i = 0;
					while (!cursor.isAfterLast()) {
						OptionItem item = new OptionItem();

						item.id = cursor.getInt(cursor
								.getColumnIndex(COLUMNS[0]));
						item.name = cursor.getString(cursor
								.getColumnIndex(COLUMNS[1]));
						// Here code holds the parent number, the same value findByAreaNo reads
						// from parentno, and index holds the level, not a position in the array.
						item.code = parentNo;
						item.index = cursor.getInt(cursor
								.getColumnIndex(COLUMNS[3]));

						items[i] = item;
						i += 1;
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}

		return items;

	}

	/**
	 * 根据地区编号查询地区信息 没找到返回null
	 */
	public OptionItem findByAreaNo(int areaNo) {
		OptionItem item = null;
		if (database != null) {
			Cursor cursor = database.query(TABLE_NAME, COLUMNS,
					COLUMNS[0] + "=?",
					new String[] { String.valueOf(areaNo) }, null, null, null);
			if (cursor != null) {
				// moveToFirst is false on an empty result, which leaves item null; if several rows
				// share the number, only the first is read.
				if (cursor.moveToFirst()) {
					item = new OptionItem();
					item.id = areaNo;
					item.name = cursor.getString(cursor
							.getColumnIndex(COLUMNS[1]));
					item.code = cursor.getInt(cursor.getColumnIndex(COLUMNS[2]));
					item.index = cursor.getInt(cursor
							.getColumnIndex(COLUMNS[3]));
				}
				cursor.close();
			}
		}
		return item;

	}

	/**
	 * 根据地区编号查询完整的地址名称 如：广东 广州 越秀 按级别从小到大排序 没找到就返回空字符串
	 */
	public String getFullName(int areaNo) {
		OptionItem province = null;
		OptionItem city = null;
		OptionItem area = null;
		OptionItem item = findByAreaNo(areaNo);
		if (item != null) {
			// A level other than 1, 2 or 3 matches no case, so every part stays null. For a
			// level-3 row, item.code finds its city, and the city's code finds the province.
			switch (item.index) {
			// 省级
			case 1:
				province = item;
				break;
			// 市级
			case 2:
				city = item;
				province = findByAreaNo(item.code);
				break;
			// 区级
			case 3:
				area = item;
				// If the city lookup fails, the province is not looked up, so the result is a
				// space followed by the district name.
				city = findByAreaNo(item.code);
				if (city != null) {
					province = findByAreaNo(city.code);
				}
				break;
			}
		}

		StringBuilder sb = new StringBuilder();
		if (province != null) {
			sb.append(province.name);
		}
		// A separator is added only before the city and the district, so a missing province leaves
		// a leading space in the result.
		if (city != null) {
			sb.append(" ");
			sb.append(city.name);
		}
		if (area != null) {
			sb.append(" ");
			sb.append(area.name);
		}
		return sb.toString();
	}
	
	/**
	 * 查询完整的地址名称 如：广东 广州 越秀 
	 * @return UserAddressInfo
	 * 没找到就返回未填写内容的对象
	 */
	public UserAddressInfo getAddressParts(int areaNo){
		OptionItem province = null;
		OptionItem city = null;
		OptionItem area = null;
		// Uses the same level walk as getFullName, but each name goes into its own field, and
		// parts that were not found are left unset.
		OptionItem item = findByAreaNo(areaNo);
		if (item != null) {
			switch (item.index) {
			// 省级
			case 1:
				province = item;
				break;
			// 市级
			case 2:
				city = item;
				province = findByAreaNo(item.code);
				break;
			// 区级
			case 3:
				area = item;
				city = findByAreaNo(item.code);
				if (city != null) {
					province = findByAreaNo(city.code);
				}
				break;
			}
		}
		UserAddressInfo addressInfo = new UserAddressInfo();	
		if (province != null) {
			addressInfo.setProvince(province.name);
		}
		if (city != null) {
			addressInfo.setCity(city.name);
		}
		if (area != null) {
			addressInfo.setArea(area.name);
		}
		return addressInfo;
	}

	/**
	 * 关闭底层数据库操作对象，关闭后，查询方法不再返回结果
	 */
	public void close() {
		// Nulling the field makes a second close do nothing and makes later queries skip the
		// database.
		if (database != null) {
			database.close();
			database = null;
		}
	}

}
