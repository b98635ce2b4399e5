/*
 * Callback that receives the point where the map was clicked.
 */
package net.lanvetix.imagemap.support;

import android.graphics.PointF;

/**
 * 地图点击回调
 */
public interface OnMapClickListener {
    void onclick(PointF point);

}
