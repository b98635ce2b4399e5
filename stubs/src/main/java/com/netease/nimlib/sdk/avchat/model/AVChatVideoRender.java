// Stand-in for NetEase's NIM SDK: video renderer, a plain SurfaceView that paints the
// stream it is bound to (no frames arrive here: black with the stream's account and camera).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

public class AVChatVideoRender extends SurfaceView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String account;
    private AVChatCameraCapturer camera;

    public AVChatVideoRender(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /** Binds the stream shown: an account, and for the local preview the camera. */
    public void bind(String account, AVChatCameraCapturer camera) {
        this.account = account;
        this.camera = camera;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (account != null) {
            String text = camera == null ? account : account + (camera.isFront() ? " 前置摄像头" : " 后置摄像头");
            canvas.drawText(text, getWidth() / 10f, getHeight() / 2f, paint);
        }
    }
}
