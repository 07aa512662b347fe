package com.sina.app.comic.control;

import com.sina.app.comic.utils.ScreenUtils;

/**
 * Cell widths for grids spanning the screen width.
 */
public class ItemSizeCalculator {

    /**
     * Width of one of spanCount cells with spacePx between them, and also at both screen edges
     * when withEdges is true. E.g. width 1080, 3 cells, 30 px, edges: (1080 - 4 * 30) / 3 = 320.
     */
    public static int getSpanItemWidth(int spanCount, int spacePx, boolean withEdges) {
        int gaps = withEdges ? spanCount + 1 : spanCount - 1;
        return (ScreenUtils.getScreenWidth() - gaps * spacePx) / spanCount;
    }

    /**
     * Width of an image cell of a picture grid with columns columns and spaceDp between cells and
     * at the edges; a single picture takes two cells and the gap between them.
     */
    public static int getGridItemWidth(int itemCount, int columns, int spaceDp) {
        int space = ScreenUtils.dpToPixelInt(spaceDp);
        int cell = getSpanItemWidth(columns, space, true);
        return itemCount == 1 ? cell * 2 + space : cell;
    }
}
