package com.dradevio.app.main.call.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dradevio.app.main.communication.interfaces.CommunicationListeners;
import com.dradevio.app.overall.util.ImageUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Thread that decodes received JPEG frames and draws them scaled onto the surface. It can also
 * save one frame to the gallery.
 */
@SuppressLint("NewApi")
public class DrawVideoHelper extends Thread implements CommunicationListeners.ImageReceiveListener {
    private static final String TAG = "DrawVideoHelper";
    private final int BLOCKING_QUEUE_CAPACITY = 1;
    private BlockingQueue<byte[]> mBlockingQueue;
    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private Matrix mRectMatrix;
    private RectF mBitmapRectF;
    private RectF mSurfaceRectF;
    private int mWidth;
    private int mHeight;
    private Handler myHandler;
    private boolean toSaveImg = false;

    private boolean mRunning;

    public DrawVideoHelper(Context context) {
        this.mContext = context;
        mBitmapRectF = new RectF();
        mSurfaceRectF = new RectF();
        mRectMatrix = new Matrix();
        // Capacity is 10, but onImageReceive adds only while the queue is empty, so at most one
        // frame waits.
        mBlockingQueue = new ArrayBlockingQueue<byte[]>(
                BLOCKING_QUEUE_CAPACITY * 10);
        mRunning = true;
    }

    public void saveImage() {
        toSaveImg = true;
    }

    public void setHandler(Handler handler) {
        this.myHandler = handler;
    }

    @Override
    public void onImageReceive(byte[] data) {
        // Newer frames are dropped while one waits, so the sender never blocks and drawing stays
        // close to live.
        if (mBlockingQueue.size() < BLOCKING_QUEUE_CAPACITY) {
            try {
                mBlockingQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The interrupt wakes a blocking take(), and run then ends through InterruptedException.
     */
    public void stopRunning() {
        mRunning = false;
        this.interrupt();
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Halves each side and uses 2 bytes per pixel. A 640x480 frame decodes to 320x240,
            // which is 153600 bytes.
            options.inSampleSize = 2;
            while (mRunning) {
                byte[] data = mBlockingQueue.take();

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length, options);
                // 无法解码的帧直接跳过
                if (bitmap == null) {
                    continue;
                }
                Log.d(TAG, "BITMAP SIZE = " + bitmap.getByteCount());

                // The mapping is computed once, from the first decoded frame. Call
                // setSurfaceHolder before frames arrive, or the target size is 0x0.
                if (mBitmapRectF.right == 0 && mBitmapRectF.bottom == 0) {
                    mSurfaceRectF.right = mWidth;
                    mSurfaceRectF.bottom = mHeight;

                    mBitmapRectF.right = bitmap.getWidth();
                    mBitmapRectF.bottom = bitmap.getHeight();
                    // CENTER keeps the aspect ratio and centres the frame, leaving bars on the
                    // longer side.
                    mRectMatrix.setRectToRect(mBitmapRectF, mSurfaceRectF,
                            Matrix.ScaleToFit.CENTER);
                }
                if (null != mSurfaceHolder) {
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    // lockCanvas returns null while the surface is not ready; that frame is then
                    // not drawn.
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, mRectMatrix, null);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }

                // Saves one frame per saveImage call. It sends 12 when the save returns 1 and 13
                // otherwise, so a handler must be set first.
                if (toSaveImg) {
                    int flag = ImageUtil.saveImageToGallery(mContext, bitmap);
                    Message msg = new Message();
                    if (1 == flag) {
                        msg.what = 12;
                    } else {
                        msg.what = 13;
                    }
                    myHandler.sendMessage(msg);
                    toSaveImg = false;
                }

                // Each frame's bitmap is freed here; none is kept past this pass.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                    Log.d(TAG, "recycle");
                }
            }
        } catch (InterruptedException e) {
            mRunning = false;
        }

    }

    public void setSurfaceHolder(SurfaceHolder holder, int width, int height) {
        this.mSurfaceHolder = holder;
        this.mWidth = width;
        this.mHeight = height;
    }
}
