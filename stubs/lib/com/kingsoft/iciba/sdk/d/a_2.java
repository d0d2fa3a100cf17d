// Stand-in for the iciba dictionary engine's lookup callback (com.kingsoft.iciba.sdk.d.a_2).
package com.kingsoft.iciba.sdk.d;

public interface a_2 {

	/**
	 * type 0: obj is the result as a JSON String; type 2: the word is in no dictionary (obj null).
	 */
	void a(Object obj, int type);
}
