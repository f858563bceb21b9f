package com.tool.zcb.view;

/**
 * Page layout of a SlidingScrollLayout: items per page, item count, rows per page and the space
 * between rows.
 */
public class PageLayoutInfo {
    private final int pageSize;
    private final int itemCount;
    private final int row;
    private final int heightSpace;

    public PageLayoutInfo(int pageSize, int itemCount, int row, int heightSpace) {
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.row = row;
        this.heightSpace = heightSpace;
    }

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
