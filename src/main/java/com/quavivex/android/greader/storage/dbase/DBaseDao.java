package com.quavivex.android.greader.storage.dbase;

/**
 * Base of the stored entities: the auto-increment row id (column "id"), 0 until the row is saved.
 */
public class DBaseDao {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
