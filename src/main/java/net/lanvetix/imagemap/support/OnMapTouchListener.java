package net.lanvetix.imagemap.support;

/**
 * 地图拖动监听、缩放监听
 */
public interface OnMapTouchListener {

    /**
     * 平移事件回掉
     * 
     * @param dx	x平移量
     * @param dy	y平移量
     */
    void onTranslate(float dx, float dy);

    /**
     * 缩放事件回掉
     * 
     * @param scale	缩放率
     * @param focusX	缩放坐标x
     * @param focusY	缩放坐标y
     */
    void onScale(float scale, float focusX, float focusY);
}
