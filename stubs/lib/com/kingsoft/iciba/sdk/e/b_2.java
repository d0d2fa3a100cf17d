// Stand-in for one category of the iciba dictionary list (com.kingsoft.iciba.sdk.e.b_2).
package com.kingsoft.iciba.sdk.e;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

	private final String name;
	private final List<a_2> entries = new ArrayList<a_2>();

	public b_2(String name) {
		this.name = name;
	}

	public String a() {
		return name;
	}

	public void a(a_2 entry) {
		entries.add(entry);
	}

	/** entry i */
	public a_2 b(int i) {
		return entries.get(i);
	}

	/** number of entries */
	public int c() {
		return entries.size();
	}
}
