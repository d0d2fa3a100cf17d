/*
 * Common view of one table-of-contents entry, whether it comes from a parsed book catalog or from
 * server chapter data. CatalogItem implements it.
 */
package com.quavivex.android.greader.catalog;

import com.quavivex.lereader.core.bookformats.Catalog;

public interface CatalogEntry {

	void setIndex(int index);

	Catalog getCatalog();

	void setBgColor(Integer bgColor);

	void setHref(String href);

	void setHasLabel(boolean hasLabel);

	void setLayer(int layer);

	void setParent(Catalog parent);

	void setTextColor(Integer textColor);

	void setText(String text);

	void setChecked(boolean checked);

	boolean hasLabel();

	Catalog getParent();

	void setPageIndex(Integer position);

	int getIndex();

	String getHref();

	String getText();

	Integer getBgColor();

	Integer getTextColor();

	int getLayer();

	Integer getPageIndex();

	boolean isChecked();

	/**
	 * When the backing data lacks these values, CatalogItem returns null for getSource and getType
	 * and 0 for getLevel.
	 */
	String getSource();

	int getLevel();

	String getType();

}
