package com.quavivex.lereader.core.bookformats;

/**
 * One entry of a book's table of contents.
 */
public class Catalog {

    /** position in the book's reading order of the chapter the entry points to, -1 if none */
    private int index = -1;
    /** the target inside the book, as the table of contents gives it (may carry a #fragment) */
    private String href;
    private String text;
    private Integer bgColor;
    private Integer textColor;
    /** depth of the entry, 0 for the top level */
    private int layer;
    private Integer pageIndex;
    private Catalog parent;
    /** true when the entry has no title text of its own */
    private boolean hasLabel;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Catalog getParent() {
        return parent;
    }

    public void setParent(Catalog parent) {
        this.parent = parent;
    }

    public boolean hasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    @Override
    public String toString() {
        return "Catalog [index=" + index + ", href=" + href + ", text=" + text + ", layer=" + layer + "]";
    }
}
