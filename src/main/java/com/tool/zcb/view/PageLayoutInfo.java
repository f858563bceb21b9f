/*
 * Plain holder of four int layout values read through getters; with no constructor or setters, a
 * new instance reports 0 for every value.
 */
package com.tool.zcb.view;

/**
 * Page layout of a SlidingScrollLayout: items per page, item count, rows per page and the space
 * between rows. SlidingScrollLayout reads one only when its field is set, which no code does, so
 * nothing makes one.
 */
public class PageLayoutInfo {
    private int pageSize;
    private int itemCount;
    private int row;
    private int heightSpace;

    public int getPageSize() {
        return pageSize;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getRow() {
        return row;
    }

    public int getHeightSpace() {
        return heightSpace;
    }
}
