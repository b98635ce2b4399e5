package com.dradevio.app.overall.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.List;

/**
 * 地图图片：缓存整张地图，合并局部更新，计算机器人和充电桩在图上的位置，画路径。
 * 坐标：图片x = (slamX - mapRect.left) * mScal，图片y = (mapRect.top - slamY) * mScal
 */
public class MapBitmapHelper extends BitmapHelper {
    private static MapBitmapHelper instance;
    /** 整张地图的slam边界（top > bottom） */
    public static Rect mapRect = new Rect();
    /** 图片像素到显示像素的比例 */
    public float scal = 1f;
    public float sweep_x, sweep_y;
    public float charing_x, charing_y;
    public boolean mIsDrawMoveLine = false;

    private Bitmap mAllBitmap;
    private int mScal = 1;
    private boolean mHaveCharing = false;
    private int mCharingX, mCharingY;

    public static synchronized MapBitmapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MapBitmapHelper();
        }
        return instance;
    }

    public Bitmap getAllBitmap() {
        return mAllBitmap;
    }

    public synchronized void initAllBitmap() {
        mAllBitmap = null;
    }

    public void setCharingXAfter(int x) {
        mCharingX = x;
        mHaveCharing = true;
    }

    public void setCharingYAfter(int y) {
        mCharingY = y;
        mHaveCharing = true;
    }

    /**
     * 把一块地图（colors已按mScal放大）合并进整张地图，返回用于显示的图片
     */
    public synchronized Bitmap drawBitmap(int[] colors, Rect rect, float x, float y, List<Point> pathPoint, int mScal) {
        this.mScal = mScal;
        Bitmap part = Bitmap.createBitmap(colors, (rect.right - rect.left + 1) * mScal,
                (rect.top - rect.bottom + 1) * mScal, Bitmap.Config.ARGB_8888);
        if (mAllBitmap == null) {
            mAllBitmap = part.copy(Bitmap.Config.ARGB_8888, true);
            mapRect = new Rect(rect);
        } else {
            Rect all = new Rect(Math.min(mapRect.left, rect.left), Math.max(mapRect.top, rect.top),
                    Math.max(mapRect.right, rect.right), Math.min(mapRect.bottom, rect.bottom));
            if (!all.equals(mapRect)) {
                Bitmap bigger = Bitmap.createBitmap((all.right - all.left + 1) * mScal,
                        (all.top - all.bottom + 1) * mScal, Bitmap.Config.ARGB_8888);
                paste(bigger, all, mAllBitmap, mapRect);
                mAllBitmap = bigger;
                mapRect = all;
            }
            paste(mAllBitmap, mapRect, part, rect);
        }
        sweep_x = (x - mapRect.left) * mScal;
        sweep_y = (mapRect.top - y) * mScal;
        if (mHaveCharing) {
            charing_x = (mCharingX - mapRect.left) * mScal;
            charing_y = (mapRect.top - mCharingY) * mScal;
        }
        Bitmap bitmap = convert(mAllBitmap);
        if (mIsDrawMoveLine) {
            drawPath(bitmap, pathPoint);
        }
        return bitmap;
    }

    /**
     * 在当前地图上画规划的路径
     */
    public synchronized Bitmap drawLine(List<Point> pathPoint, int mScal) {
        if (mAllBitmap == null) {
            return null;
        }
        this.mScal = mScal;
        Bitmap bitmap = convert(mAllBitmap);
        drawPath(bitmap, pathPoint);
        return bitmap;
    }

    private void paste(Bitmap dst, Rect dstRect, Bitmap src, Rect srcRect) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(dst).drawBitmap(src, (srcRect.left - dstRect.left) * mScal,
                (dstRect.top - srcRect.top) * mScal, paint);
    }

    private void drawPath(Bitmap bitmap, List<Point> pathPoint) {
        if (pathPoint == null || pathPoint.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < pathPoint.size(); i++) {
            float px = (pathPoint.get(i).x - mapRect.left) * mScal;
            float py = (mapRect.top - pathPoint.get(i).y) * mScal;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffe932);
        paint.setStrokeWidth(mScal);
        new Canvas(bitmap).drawPath(path, paint);
    }
}
